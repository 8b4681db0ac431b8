/*
 * Builds a sliding side menu with a login header, two tabs of expandable category groups and a
 * footer of shortcut buttons. onCreateView inflates and wires the views, then asks
 * LeftMenuRetrofitController for the category list unless groups are already loaded. The callback
 * turns the flat rows into groups with children and files each group under the strategic or the
 * other tab. Tab clicks call setListAdapter, which swaps the adapter and resets expansion
 * tracking; group and child clicks collapse the tracked group, close the sliding menu, start a
 * screen and log a MobclickAgent event prefixed by the static cateNm. onResume refreshes the
 * header from preferences and retries loading while no adapter exists.
 */
package com.valmefen.mcbt.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.idunnololz.widgets.AnimatedExpandableListView;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.ParentViewPagerFragment;
import com.valmefen.mcbt.productlist.CategoryResultActivity;
import com.valmefen.mcbt.setting.SettingInfoActivity;
import com.valmefen.mcbt.slidingmenu.adapter.LeftMenuListAdapter;
import com.valmefen.mcbt.slidingmenu.controller.LeftMenuRetrofitController;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuGroupDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuObjectDataSet;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as click listener for the tab, header and footer views, and as the receiver of the category
 * data callback from LeftMenuRetrofitController.
 */
public class LeftMenuListFragment extends Fragment implements View.OnClickListener, LeftMenuRetrofitController.LeftMenuRetrofitCallBackListener {

    // 저장소
    private String SHARED_PREFERENCE_NAME = "mcbt";
    /**
     * Preference keys read by loginCheck from the store named SHARED_PREFERENCE_NAME; memNo
     * doubles as the login flag, where null or "logout" means logged out.
     */
    private String SFN_MEM_NO = "memNo";
    private String SFN_MEM_NM_LAST = "memNmLast";
    private String SFN_MEM_NM = "memNm";

    private View mView;
    private View footerView;
    private Context mContext;
    private Activity mActivity;
    private MainActivity mPropertiesActivity;
    /**
     * The group list currently bound to the adapter; both click listeners index into it with the
     * positions the list view reports, so it must always be the same list that was passed to the
     * adapter.
     */
    private ArrayList<LeftMenuGroupDataSet> mLeftMenuDataSet;
    private LeftMenuRetrofitController mLeftMenuRetrofitController;

    /**
     * Normalized English name of the last expanded group, used as the suffix of the group-click
     * analytics event.
     */
    private String cateGroupBtn;
    /**
     * Refreshed by loginCheck on every onResume; memNo is passed to CategoryResultActivity and
     * SettingInfoActivity as it stood at the last resume.
     */
    private String memNo;
    private String memNm;
    private String memNmLast;

    private RelativeLayout strategicLayout;
    private RelativeLayout otherLayout;
    private View strategicLine;
    private View otherLine;
    private TextView strategicTitle;
    private TextView otherTitle;
    /**
     * Title colors for the inactive and active tab, loaded in init before any tab switch uses
     * them.
     */
    private ColorStateList baseColor;
    private ColorStateList selectColor;

    private TextView footerEventBtn;
    private TextView footerPopularBtn;
    private TextView footerDelvBtn;
    private TextView footerRouletteBtn;
    private ImageView footerWeiboImg;
    private ImageView footerWechatImg;
    private ImageView footerSettingBtn;

    private LinearLayout loginLayout;
    private LinearLayout logoutLayout;
    private TextView memberNm;

    private ExpandableListView expandableList = null;
    private AppSession am = AppSession.getInstance();
    public AnimatedExpandableListView animListView;

    /**
     * Stay null until a callback delivers a non-empty list; startProcess treats both being null as
     * "not loaded yet", so an empty or failed load allows a retry.
     */
    private ArrayList<LeftMenuGroupDataSet> mStrategicGroups;
    private ArrayList<LeftMenuGroupDataSet> mOtherGroups;


    /**
     * Null until setListAdapter first runs; onResume and checkNull use that to decide whether to
     * try loading again.
     */
    LeftMenuListAdapter adapter;
    /**
     * Static, so every instance shares it: the prefix of each list-click event id, switched
     * between the featured and all stats strings by the two tab methods.
     */
    public static String cateNm;
    /**
     * -1 means no group is tracked as expanded; reset by each setListAdapter call.
     */
    public int pastPos = -1;  //펼쳐진 그룹 저장
    /**
     * Reset to false on every adapter change, so the first group click after a tab switch only
     * records its position and collapses nothing.
     */
    private boolean isFirstClickGroup = false;  //첫 번째 그룹 클릭 여부


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext is taken from the inflated view; the click handlers later cast it to
        // SlidingMenuActivity to reach its slidingMenu.
        mView =  inflater.inflate(R.layout.left_sliding_list, null);
        footerView =  inflater.inflate(R.layout.left_menu_footer, null);
        mContext = mView.getContext();

        // Order matters: init loads colors and the host activity, initview finds animListView and
        // adds the footer, and only then does startProcess request data whose callback binds an
        // adapter to that list view.
        init();
        initview();
        startProcess();

        return mView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    private void init(){
        baseColor = ContextCompat.getColorStateList(mContext, R.color.left_menu_title_off);
        selectColor = ContextCompat.getColorStateList(mContext, R.color.left_menu_title_on);
        // Default prefix matches the strategic tab, which the data callback shows unless
        // MainActivity.isMenuOpened is set.
        cateNm = mContext.getString(R.string.left_tab_featured_stats);
        // Kept for the identity checks against MainActivity.appContext in onClick.
        mActivity = getActivity();
        // mPropertiesActivity is set only when the host is the activity held in
        // MainActivity.appContext. Every closeMenuIfOpen call repeats this check, because otherwise the
        // field stays null.
        if(mActivity == MainActivity.appContext){
            mPropertiesActivity = (MainActivity)mActivity;
        }
    }


    private void initview() {
        animListView = (AnimatedExpandableListView) mView.findViewById(R.id.expandableView);

        strategicLayout = (RelativeLayout) mView.findViewById(R.id.left_menu_tab_strategic_layout);
        otherLayout = (RelativeLayout) mView.findViewById(R.id.left_menu_tab_other_layout);
        strategicLine = mView.findViewById(R.id.left_menu_tab_strategic_line);
        otherLine = mView.findViewById(R.id.left_menu_tab_other_line);
        strategicTitle = (TextView) mView.findViewById(R.id.left_menu_tab_strategic_title);
        otherTitle = (TextView) mView.findViewById(R.id.left_menu_tab_other_title);

        loginLayout = (LinearLayout) mView.findViewById(R.id.left_menu_top_login_layout);
        logoutLayout = (LinearLayout) mView.findViewById(R.id.left_menu_top_logout_layout);
        memberNm = (TextView) mView.findViewById(R.id.left_menu_top_mem_nm);

        strategicLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);

        animListView.setDividerHeight(0);
        // The footer is added as non-selectable, so the list does not report it as an item; its
        // buttons get their own listeners below. Adding it here precedes any setAdapter call,
        // which older platform versions require for footers.
        animListView.addFooterView(footerView, null, false);

        footerEventBtn = (TextView) footerView.findViewById(R.id.left_menu_under_event_btn);
        footerPopularBtn = (TextView) footerView.findViewById(R.id.left_menu_under_popular_btn);
        footerDelvBtn = (TextView) footerView.findViewById(R.id.left_menu_under_delv_btn);
        footerRouletteBtn = (TextView) footerView.findViewById(R.id.left_menu_under_roulette_btn);
        footerWeiboImg = (ImageView) footerView.findViewById(R.id.left_menu_under_weibo_img);
        footerWechatImg = (ImageView) footerView.findViewById(R.id.left_menu_under_wechat_img);
        footerSettingBtn = (ImageView) footerView.findViewById(R.id.left_menu_under_setting_btn);

        footerEventBtn.setOnClickListener(this);
        footerPopularBtn.setOnClickListener(this);
        footerDelvBtn.setOnClickListener(this);
        footerRouletteBtn.setOnClickListener(this);
        footerWeiboImg.setOnClickListener(this);
        footerWechatImg.setOnClickListener(this);
        footerSettingBtn.setOnClickListener(this);
    }


    private void startProcess(){
        // Once a load has filled either group list this does nothing, so repeated calls from
        // onResume or checkNull never refetch loaded data.
        if(mStrategicGroups == null && mOtherGroups == null) {
            // A new controller is made on each attempt, with this fragment as the callback
            // receiver.
            mLeftMenuRetrofitController = new LeftMenuRetrofitController(mView.getContext(), this);

            HashMap<String, String> query = new HashMap<String, String>();
            // The API key from string resources is the only query parameter sent.
            query.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));
            //카테고리 API 호출
            mLeftMenuRetrofitController.loadList(mContext, query, false);
        }
    }


    /**
     * Called after data loads and on each tab switch: rebinds the list to the given groups, passes
     * type ("strategic" or "other") to the adapter and reinstalls both click listeners.
     */
    private void setListAdapter(ArrayList<LeftMenuGroupDataSet> groups, String type) {
        // 모든 그룹 + 그룹 하위 항목들에 대한 정보가 담긴 리스트
        isFirstClickGroup = false;
        // The new adapter starts with every group collapsed, so a position left over from the
        // other tab would point at the wrong group.
        pastPos = -1;
        mLeftMenuDataSet = groups;
        // 커스텀 어댑터 생성
        adapter = new LeftMenuListAdapter(getActivity(), groups, type);

        // 리스트뷰에서 사용할 어댑터 지정
        animListView.setAdapter(adapter);

        // 아래의 두 개의 리스너로 인해서 각 항목을 클릭했을 때와 항목의 하위 항목을 클릭했을 때의 이벤트 처리를 하는 것이다.
        // 그룹을 클릭했을 때 이벤트 (메서드 오버라이딩을 통해 이벤트 구현)
        animListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            // parent : 리스트의 상위 부모 리스트 지정
            // v : 클릭했을 때 해당 뷰 지정(리스트에서 클릭된 하나의 항목을 가리킨다.)
            // groupPosition : 그룹별 위치 (각 그룹별 혹은 각 항목별 클릭 시 해당 그룹에 주어진 위치를 인식하기 위한 변수)
            // id : 클릭시 해당 줄에 주어지는 아이디
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // 펼쳐진 리스트 닫기
                // 첫번째 클릭 됐을 때
                if (!isFirstClickGroup) {
                    // On the first click nothing is tracked yet, so the position is only recorded;
                    // the code below then expands or opens it.
                    pastPos = groupPosition;
                    isFirstClickGroup = true;

                }else if (pastPos != groupPosition) {   //새로운 항목 열 때
                    // Clicking a different group collapses the tracked one first. Trace: group 1
                    // open (pastPos 1), tap group 3 with children: group 1 collapses, pastPos
                    // becomes -1, group 3 is not expanded, so it expands and pastPos becomes 3.
                    if(animListView.isGroupExpanded(pastPos) == true){
                        animListView.collapseGroupWithAnimation(pastPos);
                        pastPos = -1;
                    }
                }

                //그룹 안에 아이템이 없을 때
                if (adapter.getChildrenCount(groupPosition) == 0) {

                    // A group with no children works as a link: the menu closes and
                    // WebViewDetailActivity opens with the URL stored in that group.
                    AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);

                    Intent intent = new Intent(mContext, WebViewDetailActivity.class);
                    intent.putExtra("linkUrl", mLeftMenuDataSet.get(groupPosition).getGroupUrl());
                    mContext.startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                //그룹 안에 아이템이 있을 때
                else {
                    //펼쳐진 이전 리스트가 있을 때
                    if (animListView.isGroupExpanded(groupPosition) && pastPos != -1) {
                        // Tapping the group that is already open: pastPos normally equals
                        // groupPosition here, so the same group collapses. Trace: group 2 open,
                        // tap group 2 again; the branch above skips it since the positions match,
                        // then this collapses group 2 and clears pastPos.
                        animListView.collapseGroupWithAnimation(pastPos);
                        pastPos = -1;

                    } else {
                        // Otherwise the tapped group opens and becomes the tracked one, and the
                        // click is logged below.
                        animListView.expandGroupWithAnimation(groupPosition);
                        pastPos = groupPosition;

                    /*그룹 클릭 통계*/
                        cateGroupBtn = mLeftMenuDataSet.get(pastPos).getGroupEnName().toLowerCase().replaceAll("[/&',()-]","").replaceAll(" ","");
                        // The suffix is the English group name lowercased with / & ' , ( ) - and
                        // spaces removed; for example "Home & Living" gives "homeliving", logged
                        // as "<cateNm>_homeliving" with label "category".
                        MobclickAgent.onEvent(mContext, cateNm+"_"+cateGroupBtn, "category");
                    }
                }
                return true; // 기본 펼침 동작을 막고 직접 처리
            }
        });

        // 그룹 안의 하위 항목의 리스트 중 하나를 클릭하면 발생하는 이벤트 처리
        // parent : 리스트의 상위 부모 리스트 지정
        // v : 클릭했을 때 해당 뷰 지정(리스트에서 클릭된 하나의 항목을 가리킨다.)
        // groupPosition : 그룹(부모) 항목별 클릭 시 해당 그룹에 주어진 위치를 인식하기 위한 변수
        // childPosition : 하위 항목 리스트에 대해서 주어진 위치를 나타내는 변수
        // id : 클릭시 해당 줄에 주어지는 아이디
        animListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Looks up the tapped child in mLeftMenuDataSet, collapses the tracked group, closes
            // the menu, opens CategoryResultActivity for that subcategory and logs the click.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // 서브 카테고리 항목
                final LeftMenuObjectDataSet objet = (LeftMenuObjectDataSet) mLeftMenuDataSet.get(groupPosition).getObjects().get(childPosition);


                //펼쳐진 리스트가 있을 때
                if (animListView.isGroupExpanded(groupPosition) && pastPos != -1) {
                    // The child's group is open here, so pastPos normally names it; collapsing
                    // leaves the list closed when the user comes back.
                    animListView.collapseGroupWithAnimation(pastPos);
                    pastPos = -1;
                }
                AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);

                // 하위 카테고리 페이지
                Intent intent = new Intent(mContext, CategoryResultActivity.class);
                // memNo comes from the last loginCheck, so for a logged-out user it may be null or
                // "logout".
                intent.putExtra("memNo", memNo);
                intent.putExtra("subTitle", objet.getSubName());
                intent.putExtra("disNo", objet.getSubUrl());
                mContext.startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                String groupType = objet.getGroup().getGroupEnName().toLowerCase().replaceAll("[/&',()-]","").replaceAll(" ","");
                // Unlike the group name, the child name also loses the curly apostrophe ’; for
                // example "Kids’ Toys" gives "kidstoys", logged as
                // "<cateNm>_<groupType>_kidstoys".
                String childType = objet.getSubEnName().toLowerCase().replaceAll("[/&’',()-]","").replaceAll(" ","");
                /*서브 클릭 통계*/
                MobclickAgent.onEvent(mContext, cateNm+"_"+groupType+"_"+childType, "category");
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {

        // Footer shortcuts move the static pager in ParentViewPagerFragment to a fixed page index
        // (event 4, delivery 2, popular 1, roulette 3), finish the activities held by AppSession
        // and close the menu.
        switch (v.getId()) {

            case R.id.left_menu_under_event_btn :
                ParentViewPagerFragment.viewPager.setCurrentItem(4);
                am.finishAllActivities();
                // mPropertiesActivity is set only when the host is MainActivity.appContext, so the
                // menu is closed only in that case.
                if(mActivity == MainActivity.appContext){
                    AppUtils.closeMenuIfOpen(mPropertiesActivity.slidingMenu);
                }
                break;

            case R.id.left_menu_under_delv_btn:
                ParentViewPagerFragment.viewPager.setCurrentItem(2);
                am.finishAllActivities();
                if(mActivity == MainActivity.appContext){
                    AppUtils.closeMenuIfOpen(mPropertiesActivity.slidingMenu);
                }
                break;

            case R.id.left_menu_under_popular_btn :
                ParentViewPagerFragment.viewPager.setCurrentItem(1);
                am.finishAllActivities();
                if(mActivity == MainActivity.appContext){
                    AppUtils.closeMenuIfOpen(mPropertiesActivity.slidingMenu);
                }
                break;

            case R.id.left_menu_under_roulette_btn:
                ParentViewPagerFragment.viewPager.setCurrentItem(3);
                am.finishAllActivities();
                if(mActivity == MainActivity.appContext){
                    AppUtils.closeMenuIfOpen(mPropertiesActivity.slidingMenu);
                }
                break;

            case R.id.left_menu_under_weibo_img:
                String weiboPackage = "com.sina.weibo";

                    Intent startLink = mContext.getPackageManager().getLaunchIntentForPackage(weiboPackage);
                    if(startLink != null){
                        Intent intentWe = new Intent(Intent.ACTION_VIEW);
                        intentWe.addCategory(Intent.CATEGORY_DEFAULT);
                        intentWe.addCategory(Intent.CATEGORY_BROWSABLE);
                        intentWe.setData(Uri.parse("sinaweibo://userinfo?uid=YOUR_WEIBO_UID"));
                        mContext.startActivity(intentWe);
                        AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);

                    }else{
                        Uri uri = Uri.parse("market://details?id="+weiboPackage);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        mContext.startActivity(intent);
                        AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);
                    }
                break;

            case R.id.left_menu_under_wechat_img:
                String wechatPackage = "com.tencent.mm";

                // Same pattern as above: open the installed app by its URI scheme, otherwise its
                // store page.
                Intent wechatLink = mContext.getPackageManager().getLaunchIntentForPackage(wechatPackage);
                if(wechatLink != null){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setData(Uri.parse("weixin://"));
                    mContext.startActivity(intent);
                    AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);

                }else{
                    Uri uri = Uri.parse("market://details?id="+wechatPackage);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);
                }
                break;

            case R.id.left_menu_under_setting_btn :
                Intent intentSetting = new Intent(mContext, SettingInfoActivity.class);
                // The settings screen receives memNo as read at the last resume.
                intentSetting.putExtra("memNo", memNo);
                mContext.startActivity(intentSetting);
                getActivity().overridePendingTransition(R.anim.slide_in_right,  R.anim.slide_out_right);
                if(mActivity == MainActivity.appContext){
                    AppUtils.closeMenuIfOpen(mPropertiesActivity.slidingMenu);
                }
                break;

            case R.id.left_menu_top_logout_layout :
                // The logout layout is the one loginCheck shows to logged-out users, so tapping it
                // opens the login page, whose URL is HOMES_URL followed by LOGIN_PAGE; the extras
                // are strings, so the receiver must read "false" and "true" as text.
                Intent intentLogin = new Intent(mContext, WebViewDetailActivity.class);
                intentLogin.putExtra("linkUrl", mContext.getString(R.string.HOMES_URL)+mContext.getString(R.string.LOGIN_PAGE));
                intentLogin.putExtra("detailBar", "false");
                intentLogin.putExtra("loginBtn", "true");
                mContext.startActivity(intentLogin);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                AppUtils.closeMenuIfOpen(((SlidingMenuActivity) mContext).slidingMenu);
                break;

            case R.id.left_menu_tab_strategic_layout :
                // Both tabs rebind the list and restyle the titles, then log a fixed event id.
                openStrategicCategory();
            /*전략상품 클릭 통계*/
                MobclickAgent.onEvent(mContext, "cate_featured", "category");

                break;

            case R.id.left_menu_tab_other_layout :
                openOtherCategory();
            /*전체상품 클릭 통계*/
                MobclickAgent.onEvent(mContext, "cate_all", "category");

                break;
        }
    }


    private void openStrategicCategory(){
        // Only a loaded, non-empty list replaces the adapter; before data arrives just the tab
        // styling changes and the list keeps what it showed.
        if(mStrategicGroups != null && !"[]".equals(mStrategicGroups.toString()) && mStrategicGroups.size() > 0) {
            setListAdapter(mStrategicGroups, "strategic");
        }
        // The active tab gets its underline, selectColor and bold text; the other tab gets the
        // reverse.
        strategicLine.setVisibility(View.VISIBLE);
        otherLine.setVisibility(View.GONE);
        strategicTitle.setTextColor(selectColor);
        otherTitle.setTextColor(baseColor);
        strategicTitle.setTypeface(null, Typeface.BOLD);
        otherTitle.setTypeface(null, Typeface.NORMAL);

        // Later list clicks are now logged with the featured prefix.
        cateNm = mContext.getString(R.string.left_tab_featured_stats);
    }


    private void openOtherCategory(){
        if(mOtherGroups != null && !"[]".equals(mOtherGroups.toString()) && mOtherGroups.size() > 0) {
            setListAdapter(mOtherGroups, "other");
        }

        strategicLine.setVisibility(View.GONE);
        otherLine.setVisibility(View.VISIBLE);

        strategicTitle.setTextColor(baseColor);
        otherTitle.setTextColor(selectColor);

        strategicTitle.setTypeface(null, Typeface.NORMAL);
        otherTitle.setTypeface(null, Typeface.BOLD);

        // Clears the static flag that makes the data callback open this tab, so it only takes
        // effect once per setting.
        MainActivity.isMenuOpened = false;
        cateNm = mContext.getString(R.string.left_tab_all_stats);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The header is updated from preferences on every resume, not just at creation.
        loginCheck();

        // Retries loading when no adapter was ever set; startProcess still skips the request if
        // groups already exist.
        if(adapter == null){
            startProcess();
        }
    }


    /**
     * Public form of the same retry, for callers outside the fragment's lifecycle.
     */
    public void checkNull(){
        if(adapter == null){
            startProcess();
        }
    }


    private void loginCheck(){

        // Only memNo decides the login state; null or the text "null" in either name part is shown
        // as empty.
        memNo = AppUtils.getPreference(mContext, SFN_MEM_NO, SHARED_PREFERENCE_NAME);
        memNm = AppUtils.getPreference(mContext, SFN_MEM_NM, SHARED_PREFERENCE_NAME);
        memNmLast = AppUtils.getPreference(mContext, SFN_MEM_NM_LAST, SHARED_PREFERENCE_NAME);

        // 로그아웃 한 경우
        if(memNo == null || "logout".equals(memNo)){
            // Logged out: the member name row hides and the tappable login entry shows.
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
        }else {
            // 로그인 한 경우
            if ("null".equals(memNm) || memNm == null) memNm = "";
            if ("null".equals(memNmLast) || memNmLast == null) memNmLast = "";
                // First and last name are joined with no separator, for example memNm "Ab" and
                // memNmLast "Cd" show "AbCd".
                memberNm.setText(memNm + memNmLast);

            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Rows are flat: a row with highMenuNo 0 starts a group, and the rows right after it whose
     * highMenuNo equals its menuNo become its children. A null or empty list leaves the current
     * groups as they were.
     */
    @Override
    public void onCompletedLeftMenuRetrofitParsingDataProcess(int responseNumber, ArrayList<LeftMenuDataSet> leftMenuList) {
        if(leftMenuList != null && !"[]".equals(leftMenuList.toString()) && leftMenuList.size() > 0){

            /*두 리스트를 생성*/
            mStrategicGroups = new ArrayList<LeftMenuGroupDataSet>();   //전략상품 리스트
            // Each successful callback builds new lists, replacing any groups from an earlier
            // load.
            mOtherGroups = new ArrayList<LeftMenuGroupDataSet>();   //전체상품 리스트

            LeftMenuGroupDataSet leftMenuGroupDataSet;

            int highMenuNo = 0;
            int menuNo = 0;
            int subHighMenuNo = 0;
            String groupUrl = "";
            String groupName;
            String groupEnName;
            String subName;
            String dispNo;
            String subEnName;
            int size = leftMenuList.size();
            // Set to the menuNo of the last row scanned for a group (its last child, or the group
            // row itself when it has none) and compared with 300 to choose the tab.
            int dispNoFlag = 0;    //그룹을 전략상품/전체상품으로 나누기 위한 메뉴 번호


            /*상위 분류 읽기*/
            for (int i = 0; i < size; i++) {
                // Rows with a nonzero highMenuNo that the outer loop reaches are not attached to
                // any group and are skipped.
                highMenuNo = leftMenuList.get(i).getHighMenuNo();

                menuNo = leftMenuList.get(i).getMenuNo();

                if(highMenuNo == 0) {
                    groupName = leftMenuList.get(i).getCnMenuNm();
                    groupEnName = leftMenuList.get(i).getEnMenuNm();
                    leftMenuGroupDataSet = new LeftMenuGroupDataSet(groupName, groupEnName, groupUrl);
                    ArrayList<LeftMenuObjectDataSet> objects = new ArrayList<LeftMenuObjectDataSet>();


                    // x runs up to size inclusive so that reaching the end can be detected inside
                    // the loop.
                    int x;
                    /*하위 분류 읽기*/
                    for (x = i + 1; x < size + 1; x++) {

                        // End of the list: the flag takes the last row and i becomes size - 1, so
                        // the outer loop finishes.
                        if (x == size){             //목록 끝까지 읽은 경우
                            dispNoFlag = leftMenuList.get(x - 1).getMenuNo();
                            i = x - 1;
                            break;
                        }

                        //서브 관련 값 담는 변수들
                        subHighMenuNo = leftMenuList.get(x).getHighMenuNo();

                        // Children must directly follow their group; the first row with a
                        // different parent ends it.
                        if (menuNo == subHighMenuNo) {  //같을 경우
                            //분류 전략상품분류를 위해 사용
                            dispNoFlag = leftMenuList.get(x).getMenuNo();

                            // 카테고리 번호와 카테고리 이름, 영문명을 연결하여 할당
                            dispNo = leftMenuList.get(x).getDispNo();
                            subName = leftMenuList.get(x).getCnMenuNm();
                            subEnName = leftMenuList.get(x).getEnMenuNm();
                            //중분류 추가
                            objects.add(new LeftMenuObjectDataSet(leftMenuGroupDataSet, subName, subEnName, dispNo));
                            //해당 그룹에 하위 분류 파싱완료한 것들 추가
                            leftMenuGroupDataSet.setObjects(objects);

                        } else {    //다를 경우(그룹 파싱 종료) 새 파싱 그룹이 시작되는 x로 파싱하기 위함
                            // i is set to x - 1 so the outer loop's i++ lands on x, the row that
                            // ended this group.
                            dispNoFlag = leftMenuList.get(x - 1).getMenuNo();
                            i = x - 1;
                            break;
                        }
                    }
                    //메뉴 번호가 300을 넘으면 전략상품분류 리스트에 그룹 추가
                    if(dispNoFlag > 300){
                        // Trace: group row menuNo 10, children menuNo 301 and 302 with highMenuNo
                        // 10, then another group row; the flag ends at 302, above 300, so the
                        // group goes to the strategic list. A childless group is judged by its own
                        // menuNo.
                        mStrategicGroups.add(leftMenuGroupDataSet);
                    }
                    else {
                        mOtherGroups.add(leftMenuGroupDataSet);
                    }
                }
            }

            // When MainActivity.isMenuOpened is set, the other tab is opened, which also clears
            // the flag. Otherwise the strategic list is shown, without changing the tab styling.
            if(MainActivity.isMenuOpened) {
                openOtherCategory();
            } else if(mStrategicGroups != null && !"[]".equals(mStrategicGroups.toString()) && mStrategicGroups.size() > 0) {
                //전략 상품 setting
                setListAdapter(mStrategicGroups, "strategic");
            }
        }

    }
}
