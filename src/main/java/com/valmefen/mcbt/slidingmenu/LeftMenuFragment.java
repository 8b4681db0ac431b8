/*
 * Builds the left sliding menu, which holds a two-level category list fetched by a loader and a
 * footer with banners fetched by a second loader, plus shortcut buttons. onCreateView inflates the
 * list and footer layouts, wires every click to this fragment and starts both loads.
 * onLeftMenuLoaded turns the flat menu rows into two group lists, one per tab, and binds the
 * first. onBannersLoaded fills the footer list. onClick switches tabs by rebuilding the adapter,
 * moves the main pager, or opens other screens, logging analytics events as it goes. onResume
 * redraws the member header from stored preferences and retries the menu load while no adapter
 * exists.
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
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.idunnololz.widgets.AnimatedExpandableListView;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.main.MainTabFragment;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.productlist.CategoryResultActivity;
import com.valmefen.mcbt.setting.SettingInfoActivity;
import com.valmefen.mcbt.slidingmenu.adapter.BannerAdapter;
import com.valmefen.mcbt.slidingmenu.adapter.LeftMenuAdapter;
import com.valmefen.mcbt.slidingmenu.event.BannerLoader;
import com.valmefen.mcbt.slidingmenu.event.LeftMenuLoader;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuGroupDataSet;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuObjectDataSet;
import com.valmefen.mcbt.util.AppSession;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener and as the callback target of both loaders. The callbacks can
 * arrive after onCreateView returns, so every view they touch is looked up there first.
 */
public final class LeftMenuFragment extends Fragment implements
        View.OnClickListener, BannerLoader.BannerCallback, LeftMenuLoader.LeftMenuCallback {

    private View rootView;
    private View footerView;
    private Context context;
    /**
     * Context of the inflated footer; it is used only to build the banner adapter.
     */
    private Context footerContext;
    /**
     * Compared by reference with MainActivity.appContext to decide whether the sliding menu of the
     * main activity can be closed.
     */
    private Activity currentActivity; // 当前Activity对象

    private LinearLayout loginLayout; // 登录后信息栏
    private LinearLayout logoutLayout; // 注销后信息栏
    private TextView memberNameView; // 用户名称
    /**
     * Re-read on every onResume; the value "logout" or null means nobody is signed in. It is
     * passed as an extra to the category and settings screens.
     */
    private String memNo; // 用户编号

    /**
     * The English name of the last expanded group after normalisation, used as part of an
     * analytics event id.
     */
    private String categoryKey;
    /**
     * Static, so it is shared by every instance. Tab clicks switch it between the two tab stats
     * strings, and it prefixes each category event id.
     */
    public static String categoryPrefix;
    /**
     * Set only when the host is the MainActivity.appContext instance and null otherwise, so every
     * use sits behind the same reference check.
     */
    private MainActivity mainActivity; // MainActivity实例对象

    private RelativeLayout strategicTab; // 除混搭风格以外Tab
    private RelativeLayout otherTab; // 混搭风格Tab
    private View strategicLine;
    private View otherLine;
    private TextView strategicTitle;
    private TextView otherTitle;

    private TextView eventButton; // 活动
    private TextView deliveryButton; // 包邮
    private TextView bestButton; // 热销
    private TextView brandButton; // 品牌
    private ImageView weiboIcon; // 微博图标
    private ImageView wechatIcon; // 微信图标
    private ImageView settingButton; // 设置

    private View footerTopLine; // 页脚顶部线条
    private View footerBottomLine; // 页脚底部线条
    private ListView footerListView; // 页脚中间下部列表

    private LeftMenuLoader menuLoader;
    private BannerLoader bannerLoader;

    private BannerAdapter footerAdapter; // 页脚中间下部适配器
    LeftMenuAdapter menuAdapter; // 左侧菜单适配器

    private ColorStateList titleColorOff;
    private ColorStateList titleColorOn;

    private ArrayList<BannerItemDataSet> bannerItems;
    private ArrayList<LeftMenuGroupDataSet> strategicGroups; // 重点推荐列表组
    private ArrayList<LeftMenuGroupDataSet> otherGroups; // 全品牌混搭列表组
    /**
     * The group list currently bound to menuAdapter; both click listeners index into it by
     * position.
     */
    private ArrayList<LeftMenuGroupDataSet> currentGroups;

    /**
     * Preference file name and the keys that onResume reads the member number and names from.
     */
    private String prefsName = "mcbt";
    private String memNoKey = "memNo";
    private String memLastNameKey = "memNmLast";
    private String memNameKey = "memNm";
    private String memName;
    private String memLastName;
    private AppSession sessionManager = AppSession.getInstance();

    public AnimatedExpandableListView expandableListView; // 支持动画效果下拉列表
    /**
     * Position of the group this fragment treats as expanded; -1 means none.
     */
    public int selectedGroupIndex = -1; // 默认无选中Item
    /**
     * False until the first group click after each adapter rebuild. That first click only records
     * its position and does not collapse any other group.
     */
    private boolean groupClickPending = false; // 初次访问标识

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated without a parent; the footer is attached to the list below
        // instead of to a container.
        rootView = inflater.inflate(R.layout.left_sliding_list, null); // 加载页面布局
        footerView = inflater.inflate(R.layout.left_menu_footer, null); // 加载页脚布局
        
        context = rootView.getContext();
        footerContext = footerView.getContext();
        // 模板样式
        titleColorOff = ContextCompat.getColorStateList(context,R.color.left_menu_title_off);
        titleColorOn = ContextCompat.getColorStateList(context,R.color.left_menu_title_on);
        // The default prefix matches the strategic tab, which is the one shown first after
        // loading.
        categoryPrefix = context.getString(R.string.left_tab_featured_stats);
        currentActivity = getActivity();      
        if (currentActivity == MainActivity.appContext) {
            mainActivity = (MainActivity) currentActivity;
        }  
        // 上部区域
        expandableListView = (AnimatedExpandableListView) rootView.findViewById(R.id.expandableView);
        strategicTab = (RelativeLayout) rootView.findViewById(R.id.left_menu_tab_strategic_layout);
        otherTab = (RelativeLayout) rootView.findViewById(R.id.left_menu_tab_other_layout);
        strategicLine = rootView.findViewById(R.id.left_menu_tab_strategic_line);
        otherLine = rootView.findViewById(R.id.left_menu_tab_other_line);
        strategicTitle = (TextView) rootView.findViewById(R.id.left_menu_tab_strategic_title);
        otherTitle = (TextView) rootView.findViewById(R.id.left_menu_tab_other_title);        
        loginLayout = (LinearLayout) rootView.findViewById(R.id.left_menu_top_login_layout);
        logoutLayout = (LinearLayout) rootView.findViewById(R.id.left_menu_top_logout_layout);
        memberNameView = (TextView) rootView.findViewById(R.id.left_menu_top_mem_nm);
        strategicTab.setOnClickListener(this);
        otherTab.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
        
        expandableListView.setDividerHeight(0);
        // The footer is added before any adapter is set, because showMenuGroups binds the adapter
        // later. The false argument makes the footer row not selectable.
        expandableListView.addFooterView(footerView, null, false); 
        // 下部区域
        footerTopLine = footerView.findViewById(R.id.left_menu_footer_top_line);
        footerBottomLine = footerView.findViewById(R.id.left_menu_footer_bottom_line);
        footerListView = (ListView) footerView.findViewById(R.id.left_menu_footer_listview);
        eventButton = (TextView) footerView.findViewById(R.id.left_menu_under_event_btn);
        bestButton = (TextView) footerView.findViewById(R.id.left_menu_under_best_btn);
        deliveryButton = (TextView) footerView.findViewById(R.id.left_menu_under_delv_btn);
        brandButton = (TextView) footerView.findViewById(R.id.left_menu_under_brand_btn);
        weiboIcon = (ImageView) footerView.findViewById(R.id.left_menu_under_weibo_img);
        wechatIcon = (ImageView) footerView.findViewById(R.id.left_menu_under_wechat_img);
        settingButton = (ImageView) footerView.findViewById(R.id.left_menu_under_setting_btn);
        eventButton.setOnClickListener(this);
        bestButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        brandButton.setOnClickListener(this);
        weiboIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        settingButton.setOnClickListener(this); 
        
        // 加载左侧菜单
        loadLeftMenu();
        
        // 加载底部Banner        
        String bannerId = context.getString(R.string.left_banner_id);
        // Banner query as a JSON array with one object: this banner id, up to 20 rows, first page.
        String format = "[{\"id\":\"" + bannerId + "\",\"row\":20,\"page\":1}]";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api_key", context.getResources().getString(R.string.ihub_api_key));
        params.put("banner", format);
        params.put("ipCode", "002");
        params.put("clist", "false");
        // Results come back through onBannersLoaded.
        bannerLoader = new BannerLoader(context, this);
        bannerLoader.loadBanners(context, params, bannerId, false);
        
        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Guarded on both group lists being null, so only a fragment without menu data sends the
     * request. onResume calls it again while menuAdapter is still null.
     */
    private void loadLeftMenu() {
        if (this.strategicGroups == null && this.otherGroups == null) {
            menuLoader = new LeftMenuLoader(rootView.getContext(), this);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("api_key", context.getResources().getString(R.string.ihub_api_key));
            menuLoader.loadLeftMenu(context, params, false);
        }
    }

    /**
     * Binds a new adapter for the given groups and installs fresh group and child listeners.
     * Selection state is reset because the positions of the old list do not carry over to the new
     * one.
     */
    private void showMenuGroups(ArrayList<LeftMenuGroupDataSet> groups, String style) {
        groupClickPending = false; // 初始化
        selectedGroupIndex = -1;
        currentGroups = groups;
        menuAdapter = new LeftMenuAdapter(getActivity(), groups, style); // 创建适配器
        expandableListView.setAdapter(menuAdapter);
        
        /**
         * 下拉列表组选中设置
         */
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            // Trace: a first tap on group 2 records 2 and, since 2 is collapsed, expands it. A
            // second tap on 2 collapses it and sets the index to -1. A tap on group 5 while 2 is
            // open first collapses 2, then expands 5 and records 5.
            public boolean onGroupClick(ExpandableListView v, View source, int groupPosition, long id) {
                if (!groupClickPending) {
                    selectedGroupIndex = groupPosition;
                    groupClickPending = true;
                } else if (selectedGroupIndex != groupPosition) {
                    if (expandableListView.isGroupExpanded(selectedGroupIndex)) {
                        expandableListView.collapseGroupWithAnimation(selectedGroupIndex); // 关闭已打开的下拉列表
                        selectedGroupIndex = -1; // 恢复初始设置
                    }
                }
                // A group without children acts as a link and opens its group URL in the web view
                // screen instead of expanding.
                if (menuAdapter.getChildrenCount(groupPosition) == 0) { // 无子分类情况下触发，打开指定URL链接对应页面
                    Context mContext = LeftMenuFragment.this.context;
                    Intent intent = new Intent(LeftMenuFragment.this.context, WebViewDetailActivity.class);
                    intent.putExtra("linkUrl", currentGroups.get(groupPosition).getGroupUrl());
                    LeftMenuFragment.this.context.startActivity(intent);
                    
                    // 制作动画效果
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                } else {
                    // Collapses only when the tapped group is open and a selection is recorded;
                    // the collapse targets the recorded index.
                    if (expandableListView.isGroupExpanded(groupPosition) && selectedGroupIndex != -1) { 
                        // 当前选中项已满足选中条件后，再次点击分组列表，则执行关闭功能
                        expandableListView.collapseGroupWithAnimation(selectedGroupIndex);
                        selectedGroupIndex = -1;
                    } else {
                        expandableListView.expandGroupWithAnimation(groupPosition); // 打开新分组列表
                        selectedGroupIndex = groupPosition;
                        // Lowercases the name, strips the characters / & ' , ( ) -, then removes
                        // spaces. For example, "Bags & Shoes" becomes "bagsshoes".
                        categoryKey = currentGroups.get(selectedGroupIndex).getGroupEnName()
                                .toLowerCase().replaceAll("[/&',()-]", "").replaceAll(" ", "");
                        // The event id is prefix_key with the label "category".
                        MobclickAgent.onEvent(LeftMenuFragment.this.context, categoryPrefix + "_" + categoryKey, "category");
                    }
                }
                // Returning true consumes the click, so the list runs no default toggle; groups
                // change only through the animated calls above.
                return true;
            }
        });

        /**
         * 子级列表选中设置
         */
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                // Looks up the child by its group and child positions in the list that is
                // currently bound.
                LeftMenuObjectDataSet subdata = currentGroups.get(groupPosition).getObjects().get(childPosition);
                // Tapping a child also collapses the recorded open group before leaving the menu.
                if (expandableListView.isGroupExpanded(groupPosition)) { // 当前选中子级列表后，打开类别Activity，同时折叠组列表
                    if (selectedGroupIndex != -1) {
                        expandableListView.collapseGroupWithAnimation(selectedGroupIndex);
                        selectedGroupIndex = -1;
                    }
                }
                Context mContext = LeftMenuFragment.this.context;
                Intent intent = new Intent(LeftMenuFragment.this.context, CategoryResultActivity.class);
                intent.putExtra("memNo", memNo);
                intent.putExtra("subTitle", subdata.getSubName());
                intent.putExtra("disNo", subdata.getSubUrl());
                LeftMenuFragment.this.context.startActivity(intent);
                
                // 制作动画效果
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                
                String groupKey = subdata.getGroup().getGroupEnName().toLowerCase()
                        .replaceAll("[/&',()-]", "").replaceAll(" ", "");
                // Same normalisation as the group key, except that the right single quotation mark
                // is stripped as well.
                String subKey = subdata.getSubEnName().toLowerCase()
                        .replaceAll("[/&’',()-]", "").replaceAll(" ", "");        
                // The event id combines prefix, group key and child key, for example
                // prefix_bagsshoes_handbags.
                MobclickAgent.onEvent(LeftMenuFragment.this.context, categoryPrefix + "_" + groupKey + "_" + subKey, "category");
                
                // Returns false, leaving the click unconsumed after the activity has started.
                return false;
            }
        });
    }

    /**
     * banner item单击事件
     */
    private AdapterView.OnItemClickListener bannerClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public final void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
            Context mContext = LeftMenuFragment.this.context;
            Intent intent = new Intent(LeftMenuFragment.this.context, WebViewDetailActivity.class);
            intent.putExtra("linkUrl", bannerItems.get(position).getLinkUrl());
            startActivity(intent);
            
            // 制作动画效果
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    };

    /**
     * 设定页脚中间下部适配器
     */
    private void setupBannerAdapter() {
        // The adapter is created only on the first banner response; later calls skip the whole
        // block.
        if (footerAdapter == null) {
            footerAdapter = new BannerAdapter(footerContext, bannerItems);
            footerListView.setAdapter(footerAdapter);

            /**
             * 调整页脚中间listView高度
             */
            ListView listView = footerListView;
            int totalHeight = 0;
            ListAdapter listAdapter = listView.getAdapter();
            if (listAdapter != null) {
                // The current width of the list is used as an upper bound for each row's width.
                int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                        View.MeasureSpec.AT_MOST);
                for (int i = 0; i < listAdapter.getCount(); i++) {
                    View listItem = listAdapter.getView(i, null, listView);
                    // An unspecified height lets each row report its full natural height.
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                    totalHeight += listItem.getMeasuredHeight();
                }
                android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
                params.height = (totalHeight + listView.getDividerHeight()
                        * (listAdapter.getCount() - 1));
                listView.setLayoutParams(params);
                listView.requestLayout();
            }

            footerListView.setOnItemClickListener(bannerClickListener);
        }
    }

    /**
     * One handler for all tabs, footer shortcuts, social icons, settings and the signed-out
     * header, dispatched by view id.
     */
    public final void onClick(View v) {
        Context mContext = this.context;
        Intent intent = null;
        
        switch (v.getId()) {
        case R.id.left_menu_under_event_btn: // 活动            
            // Each shortcut selects a page of the static pager in MainTabFragment (event 4, best
            // 1, delivery 2, brand 3), refreshes the session, closes the menu when hosted by the
            // main activity and logs its event.
            MainTabFragment.pagerView.setCurrentItem(4);
            sessionManager.refresh();
            if (currentActivity == MainActivity.appContext) {
                AppUtils.closeMenuIfOpen(mainActivity.slidingMenu);
            }    
            MobclickAgent.onEvent(context, "l_event", "left");
            break;
        case R.id.left_menu_under_best_btn: // 热销
            MainTabFragment.pagerView.setCurrentItem(1);
            sessionManager.refresh();
            if (currentActivity == MainActivity.appContext) {
                AppUtils.closeMenuIfOpen(mainActivity.slidingMenu);
            }     
            MobclickAgent.onEvent(context, "l_best", "left");
            break;
        case R.id.left_menu_under_delv_btn: // 包邮
            MainTabFragment.pagerView.setCurrentItem(2);
            sessionManager.refresh();
            if (currentActivity == MainActivity.appContext) {
               AppUtils.closeMenuIfOpen(mainActivity.slidingMenu);
            }    
            MobclickAgent.onEvent(context, "l_freeshipping", "left");
            break;
        case R.id.left_menu_under_brand_btn: // 品牌
            MainTabFragment.pagerView.setCurrentItem(3);
            sessionManager.refresh();
            if (currentActivity == MainActivity.appContext) {
                AppUtils.closeMenuIfOpen(mainActivity.slidingMenu);
            }    
            MobclickAgent.onEvent(context, "l_brand", "left");
            break;
        case R.id.left_menu_under_weibo_img: // 微博
            String weiboPackageName = "com.sina.weibo";
            String weiboAppId = "WEIBO_UID_PLACEHOLDER";
            if (mContext.getPackageManager().getLaunchIntentForPackage(weiboPackageName) != null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse("sinaweibo://userinfo?uid=" + weiboAppId);
                intent.setData(content_url);
                mContext.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + weiboPackageName));
                mContext.startActivity(intent);
            }  
            break;
        case R.id.left_menu_under_wechat_img: // 微信
            String wxPackageName = "com.tencent.mm";
            if (mContext.getPackageManager().getLaunchIntentForPackage(wxPackageName) != null) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                Uri content_url = Uri.parse("weixin://");
                intent.setData(content_url);
                mContext.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + wxPackageName));
                mContext.startActivity(intent);
            }
            break;
        // Opens settings with the member number. Unlike the shortcuts, it starts the activity
        // before closing the menu.
        case R.id.left_menu_under_setting_btn: // 设置            
            intent = new Intent(context, SettingInfoActivity.class);
            intent.putExtra("memNo", memNo);
            context.startActivity(intent);
            
            // 制作动画效果
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            
            if (currentActivity == MainActivity.appContext) {
                AppUtils.closeMenuIfOpen(mainActivity.slidingMenu);
            } 
            MobclickAgent.onEvent(context, "l_setting", "left");
            break;
        // This layout is visible only when signed out. It opens the login page in the web view
        // screen with the detail bar off and the login button on.
        case R.id.left_menu_top_logout_layout: // 触发登录事件
            intent = new Intent(context, WebViewDetailActivity.class);
            intent.putExtra("linkUrl", context.getString(R.string.HOMES_URL)
                    + context.getString(R.string.LOGIN_PAGE));
            intent.putExtra("detailBar", "false");
            intent.putExtra("loginBtn", "true");
            context.startActivity(intent);
            
            // 制作动画效果
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            
            break;
        case R.id.left_menu_tab_strategic_layout: // 重点推荐 按钮面板
            // The list is rebuilt only when this tab has groups; the underline, colours and bold
            // title switch either way.
            if (strategicGroups != null && !"[]".equals(strategicGroups.toString())
                    && strategicGroups.size() > 0) {
                showMenuGroups(strategicGroups, "strategic");
            }    
            strategicLine.setVisibility(View.VISIBLE);
            otherLine.setVisibility(View.GONE);
            strategicTitle.setTextColor(titleColorOn);
            otherTitle.setTextColor(titleColorOff);
            strategicTitle.setTypeface(null, Typeface.BOLD);
            otherTitle.setTypeface(null, Typeface.NORMAL);
            categoryPrefix = context.getString(R.string.left_tab_featured_stats);
            MobclickAgent.onEvent(context, context.getString(R.string.left_tab_featured_stats), "category");
            break;
        case R.id.left_menu_tab_other_layout: // 全品牌混搭 按钮面板                 
            if (otherGroups != null && !"[]".equals(otherGroups.toString())
                    && otherGroups.size() > 0) {
                showMenuGroups(otherGroups, "other");
            }
            strategicLine.setVisibility(View.GONE);
            otherLine.setVisibility(View.VISIBLE);
            strategicTitle.setTextColor(titleColorOff);
            otherTitle.setTextColor(titleColorOn);
            strategicTitle.setTypeface(null, Typeface.NORMAL);
            otherTitle.setTypeface(null, Typeface.BOLD);
            // Choosing the other tab also clears the static menu-opened flag of MainActivity.
            MainActivity.isMenuOpened = false;
            categoryPrefix = context.getString(R.string.left_tab_all_stats);
            MobclickAgent.onEvent(context, context.getString(R.string.left_tab_all_stats), "category");
            break;
        }
    }

    public final void onPause() {
        super.onPause();
        
        // Ends the page view started in onResume.
        MobclickAgent.onPageEnd("page_category"); 
        MobclickAgent.onPause(context); 
    }

    public final void onResume() {
        super.onResume();    
        
        // The page start is logged only when the main activity has raised this flag; clearing it
        // stops later resumes from logging again until the flag is raised anew.
        if (MainActivity.isLeftMenuOpened) {
            MainActivity.isLeftMenuOpened = false;
            MobclickAgent.onPageStart("page_category"); 
            MobclickAgent.onResume(context); 
        }
       
        memNo = AppUtils.getPreference(context, memNoKey, prefsName);
        memName = AppUtils.getPreference(context, memNameKey, prefsName);
        memLastName = AppUtils.getPreference(context, memLastNameKey, prefsName);
        // When signed in, a missing name or the literal string "null" becomes empty, and the first
        // and last names are joined with no separator.
        if (memNo != null && !"logout".equals(memNo)) {
            if ("null".equals(memName) || memName == null) {
                memName = "";
            }
            if ("null".equals(memLastName) || memLastName == null) {
                memLastName = "";
            }
            memberNameView.setText(memName + memLastName);
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
        } else {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);
        }    
    
        // Retries the menu request when no list has been bound yet, for example after an empty
        // response.
        if (menuAdapter == null) {
            loadLeftMenu();
        }        
    }

    /**
     * left menu回调
     */
    @Override
    public final void onLeftMenuLoaded(ArrayList<LeftMenuDataSet> menuLists) {
        // The rows arrive flat. A row whose high number is 0 starts a group, and the rows right
        // after it whose high number equals that group's menu number become its children. Trace
        // with rows (menuNo, high) (10,0), (301,10), (302,10), (20,0), (21,20): group 10 takes 301
        // and 302, ends at 302 and goes to strategic. Group 20 takes 21, ends at 21 and goes to
        // other.
        if (menuLists != null && !"[]".equals(menuLists.toString()) && menuLists.size() > 0) {
            strategicGroups = new ArrayList<LeftMenuGroupDataSet>();
            otherGroups = new ArrayList<LeftMenuGroupDataSet>();
            
            int totalGroups = menuLists.size();
            // i jumps to the last row a group consumed, so the i++ at the bottom moves to the
            // first unconsumed row. A row with a nonzero high number that no group took is
            // skipped.
            int i = 0; // 由于下部层级使用双层循环，因此必须全局参数，进行跨循环叠加。
            int currentMenuNo = 0;
            int currentLastNo = 0;
            int currentHighNo = 0;
            String currentDispNoStr = "";
            String currentCnName = "";
            String currentEnName = "";
            LeftMenuGroupDataSet currentGroup = null;
            while (i < totalGroups) {
                // 获取第一级菜单数据
                currentDispNoStr = menuLists.get(i).getDispNo();
                currentCnName = menuLists.get(i).getCnMenuNm();
                currentHighNo = menuLists.get(i).getHighMenuNo();
                currentMenuNo = menuLists.get(i).getMenuNo();
                if (currentHighNo == 0) {  
                    // 生成第一级菜单对象
                    currentEnName = menuLists.get(i).getEnMenuNm();
                    currentGroup = new LeftMenuGroupDataSet(currentCnName, currentEnName, "");
                    
                    // 获取第二级菜单数据
                    ArrayList<LeftMenuObjectDataSet> secondObjects = new ArrayList<LeftMenuObjectDataSet>();
                    int ii = i + 1;
                    // The bound allows ii to reach totalGroups, which closes the last group at the
                    // end of the list.
                    while (ii < totalGroups + 1) {
                        if (ii == totalGroups) {
                            currentLastNo = menuLists.get(ii - 1).getMenuNo();
                            i = ii - 1;
                            break;
                        }
                        currentHighNo = menuLists.get(ii).getHighMenuNo();
                        currentLastNo = menuLists.get(ii).getMenuNo();
                        if (currentMenuNo == currentHighNo) {
                            currentDispNoStr = menuLists.get(ii).getDispNo();
                            currentCnName = menuLists.get(ii).getCnMenuNm();
                            currentEnName = menuLists.get(ii).getEnMenuNm();
                            
                            // 生成第二级对象
                            LeftMenuObjectDataSet detailObj = new LeftMenuObjectDataSet(
                                    currentGroup, currentCnName, currentEnName, currentDispNoStr);
                            secondObjects.add(detailObj);
                            // setObjects runs only when a child is added, so a childless group
                            // never has its objects set here.
                            currentGroup.setObjects(secondObjects); // 重新设定分组的子列表
                            
                            ii++;
                        } else {
                            // A group with no children ends at its own row, so its own menu number
                            // decides its tab.
                            currentLastNo = menuLists.get(ii - 1).getMenuNo();
                            i = ii - 1;
                            break;
                        }
                    }
                    
                    // 用最后的最末端对象MenuNo，判断其所属Tab面板
                    if (currentLastNo > 300) { // 重点推荐
                        strategicGroups.add(currentGroup);
                    } else {
                        otherGroups.add(currentGroup);
                    }
                }
                i++;
            }
            
            boolean isMenuOpened = MainActivity.isMenuOpened;
            // 加载初始重点推荐菜单
            if (strategicGroups != null && !"[]".equals(strategicGroups.toString()) && strategicGroups.size() > 0) {
                showMenuGroups(strategicGroups, "strategic");
            }
        }
    }

    /**
     * banner回调
     */
    @Override
    public final void onBannersLoaded(ArrayList<BannerItemDataSet> banners) {
        // A non-empty response shows the footer divider lines and builds the adapter; an empty or
        // null one hides the lines.
        if (banners != null && !"[]".equals(banners.toString()) && banners.size() > 0) {
            bannerItems = new ArrayList<BannerItemDataSet>();
            bannerItems = banners;
            footerTopLine.setVisibility(View.VISIBLE);
            footerBottomLine.setVisibility(View.VISIBLE);
            setupBannerAdapter();            
        } else {
            footerTopLine.setVisibility(View.GONE);
            footerBottomLine.setVisibility(View.GONE);
        }
    }
}
