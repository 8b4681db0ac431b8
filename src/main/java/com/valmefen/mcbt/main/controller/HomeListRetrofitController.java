/*
 * Fetches the main data with a long-timeout client and, on a 200 reply, walks the RESULT entries
 * in a fixed key order. In most sections it keeps only banner items whose start and end times
 * bracket the moment of parsing, then groups them into rows suited to each section. Products from
 * the top entry are paired two per row behind a title row. setHomeList clears the static
 * HomeListFragment.loadedPageIds before parsing and appends to it as it goes, so a parse that
 * throws part way leaves that list partly filled while the listener receives null. The listener
 * runs before the loading dialog captured for the request is dismissed.
 */
package com.valmefen.mcbt.main.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.model.BannerContentDataSet;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.HomeComDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads the home screen and flattens up to eleven banner groups plus the "top" products into
 * display rows. Every row added to itemList has a section number appended to
 * HomeListFragment.loadedPageIds at the same time, so the two lists keep the same order and
 * length.
 */
public class HomeListRetrofitController {
    private Context mContext = null;
    private HomeListRetrofitCallBackListener mCallback = null;

    /* 통신 종류별 구분 번호 */
    private int responseNumber = -1;
    private String mBannerId = null;
    private HashMap<String, String> mQuery;

    /* 로딩 다이얼로그 */
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;
    private AlertHelper mCommonDialog = null;

    /**
     * itemList is null when the request fails, the status is not 200 or parsing throws.
     * responseNumber is always -1 here.
     */
    public interface HomeListRetrofitCallBackListener {
        void onCompletedHomeListRetrofitParsingDataProcess(
                int responseNumber
                , ArrayList<BannerRetrofitDataSet> itemList
        );
    }

    /**
     * loadList replaces the stored context; the listener set here stays for the controller's
     * lifetime.
     */
    public HomeListRetrofitController(Context context, HomeListRetrofitCallBackListener callback) {
        mContext = context;
        mCallback = callback;
    }

    /* 로딩 다이얼로그 추가 */
    public void loadList(Context context, HashMap<String, String> query, boolean showLoadingDialog) {
        mContext = context;
        mQuery = query;
        mShowLoadingDialog = showLoadingDialog;
        mLoadingDialog = new LoadingDialog(mContext);
        final Dialog loadingDialog = mLoadingDialog;
        mCommonDialog = new AlertHelper(mContext);
        if(showLoadingDialog == true && mContext != null && mLoadingDialog != null) {

            // With the dialog requested, the context must be an Activity because of this cast; a
            // finishing Activity gets no dialog shown.
            if(((Activity) mContext).isFinishing()) {
            } else {
                mLoadingDialog.show();
            }
        }

        /* TIMEOUT 설정 */
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(1, TimeUnit.HOURS)
                .connectTimeout(1, TimeUnit.HOURS)
                .build();

        // The client waits up to one hour to connect and up to one hour between reads, so a
        // stalled request can keep the dialog up that long before onFailure runs.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);
        // Same endpoint call as the event list controller; only the parsing in setHomeList
        // differs.
        Call<ServerResponse> call = communicatorInterface.getMainData(query);

        // These callbacks dismiss the dialog created by this call, even if loadList runs again
        // before this one completes.
        Callback<ServerResponse> callback = new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Only status 200 is parsed; any other code, including another 2xx, reports null.
                if(response.code() == 200){
                    try {
                        // A fresh list per response, so rows from an earlier reply are never mixed
                        // in.
                        ArrayList<BannerRetrofitDataSet> itemList = new ArrayList<>();
                        setHomeList(response
                                , itemList
                        );

                        if(mCallback != null) {
                            mCallback.onCompletedHomeListRetrofitParsingDataProcess(
                                    responseNumber
                                    , itemList
                            );
                        }
                        // Dismissal comes after the listener returns, so the dialog stays up while
                        // the listener handles the rows.
                        AppUtils.dismissSafely(loadingDialog);
                    } catch (Exception e) {
                        // Any exception from setHomeList, such as a JSON or cast error, or one
                        // thrown by the listener in the success path, lands here and reports null.
                        if(mCallback != null) {
                            mCallback.onCompletedHomeListRetrofitParsingDataProcess(
                                    responseNumber
                                    , null
                            );
                            AppUtils.dismissSafely(loadingDialog);
                        }
                    }
                } else {
                    AppUtils.dismissSafely(loadingDialog);
                    if(mCallback != null) {
                        mCallback.onCompletedHomeListRetrofitParsingDataProcess(
                                responseNumber
                                , null
                        );
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Dismisses first, then reports null for transport or body-conversion failures.
                AppUtils.dismissSafely(loadingDialog);
                if(t.toString() != null) {
                    if(mCallback != null) {
                        mCallback.onCompletedHomeListRetrofitParsingDataProcess(
                                responseNumber
                                , null
                        );
                    }
                }
            }
        };

        // Asynchronous, so loadList returns before any callback runs.
        call.enqueue(callback);  // 콜백함수

    }

    /*
     * 홈 화면 */
    private void setHomeList(
            Response<ServerResponse> response
            , ArrayList<BannerRetrofitDataSet> itemList
    ) {

        // The index of each key in this array is both the section number bannerCnt and the id
        // appended to loadedPageIds. Reordering or inserting keys therefore changes which branch
        // handles each section and the ids the fragment sees.
        String[] bannerNm = {                                   // API NM 변수 선언
                "banner_main"                                   // 메인롤링배너
                , "prd_timedeal"                                // 타임딜
                , "banner_gnb"                                  // 투데이브랜드(가로형배너)
                , "prd_featured_1"                              // BEST 01 추천(가로스크롤)
                , "prd_featured_2"                              // BEST 02 추천(가로스크롤)
                , "prd_featured_3"                              // BEST 03 추천(가로스크롤)
                , "prd_featured_4"                              // BEST 04 추천(가로스크롤)
                , "prd_featured_5"                              // BEST 05 추천(가로스크롤)
                , "banner_ad"                                   // 스페셜이벤트(가로형배너)
                , "banner_brand"                                // 브랜드스페셜(세로형배너)
                , "prd_theme"                                   // 테마상품(세로형배너)
        };

        // Working objects reused across loop iterations; each branch reassigns bannerItem and
        // bannerItemrow before it builds its rows.
        ArrayList<BannerItemDataSet> bannerItem = new ArrayList<>();
        ArrayList<Integer> mHomeMenuList_index = new ArrayList<Integer>();
        BannerRetrofitDataSet bannerRetrofitDataSet = new BannerRetrofitDataSet();
        BannerRetrofitDataSet bannerItemrow = new BannerRetrofitDataSet();
        TopRetrofitDataSet topRetrofitDataSet = new TopRetrofitDataSet();
        ArrayList<TopRetrofitDataSet> top = new ArrayList<>();
        BannerRetrofitDataSet comItem = new BannerRetrofitDataSet();
        HomeComDataSet item = new HomeComDataSet();

        Gson gson = new Gson();

        // Cleared first so its entries line up with this response's rows starting at index zero.
        HomeListFragment.loadedPageIds.clear();         // 홈페이지 리스트 index 초기화

        // One timestamp for the whole parse, so every section is filtered against the same
        // instant.
        long current_date = Calendar.getInstance().getTimeInMillis();

        Calendar start_day = Calendar.getInstance();
        Calendar end_day = Calendar.getInstance();
        ArrayList<TopRetrofitDataSet> lstTop = new ArrayList<>();

        // Each branch requires the section's raw item list to be non-empty, so a section with no
        // items adds no row. An exception on any key aborts the whole loop and every later
        // section.
        for(int bannerCnt=0; bannerCnt<bannerNm.length; bannerCnt++){

            bannerRetrofitDataSet = new BannerRetrofitDataSet();

            // Each section entry is turned back into a JSON string and parsed as a
            // BannerRetrofitDataSet. After the loop this variable still holds the last section's
            // object, which is reused below as the top title row.
            bannerRetrofitDataSet = gson.fromJson(response.body().getRESULT().get(bannerNm[bannerCnt]).toString(), BannerRetrofitDataSet.class);

            // Section 0 keeps every live item in one row; the row is added even when no item is
            // live, and then carries an empty item list.
            if(bannerCnt == 0 && bannerRetrofitDataSet.getBannerItem().size() > 0){                                     // main_배너 : 해당 공통객체에 생성후에 리스트에 add

                for(int bannerItemCnt=0; bannerItemCnt<bannerRetrofitDataSet.getBannerItem().size(); bannerItemCnt++) {
                    start_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getStrDts());// 시작날짜
                    end_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getEndDts());// 종료날짜

                    // Integer division truncates toward zero, so an item counts as started when
                    // its start is at most 999 ms ahead of now, and as still running only when its
                    // end is at least 2000 ms ahead. For example, an end 1500 ms away gives 1,
                    // which is not greater than 1, so the item is dropped.
                    long start_date_congvert = ((start_day.getTimeInMillis()-current_date)/1000L < 1L) ? 0 : 1;    // 초
                    long end_date_congvert = ((end_day.getTimeInMillis()-current_date)/1000L > 1L) ? 1 : 0;    // 초
                    if (start_date_congvert == 0){
                        if (end_date_congvert == 1){
                            bannerItem.add(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt));
                        }
                    }
                }

                bannerItemrow.setBannerContent(bannerRetrofitDataSet.getBannerContent());
                bannerItemrow.setBannerItem(bannerItem);

                itemList.add(bannerItemrow);
                // Fresh objects, so the row just added is not changed by later sections.
                bannerItemrow = new BannerRetrofitDataSet();
                bannerItem = new ArrayList<>();

                HomeListFragment.loadedPageIds.add(0);
            }else if(bannerCnt == 1 && bannerRetrofitDataSet.getBannerItem().size() > 0){
                itemList.add(bannerRetrofitDataSet);

                HomeListFragment.loadedPageIds.add(1);
            }else if(bannerCnt == 2 && bannerRetrofitDataSet.getBannerItem().size() > 0){                                // 투데이 브랜드

                // Section 2 yields at most one row: the first live item whose subtype is B,
                // ignoring case, wrapped with the section content. The break stops the search, and
                // no row is added when nothing matches.
                for(int bannerItemCnt=0; bannerItemCnt<bannerRetrofitDataSet.getBannerItem().size(); bannerItemCnt++) {
                    if("B".equalsIgnoreCase(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getSubType())){
                        start_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getStrDts());// 시작날짜
                        end_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getEndDts());// 종료날짜

                        long start_date_congvert = ((start_day.getTimeInMillis()-current_date)/1000L < 1L) ? 0 : 1;    // 초
                        long end_date_congvert = ((end_day.getTimeInMillis()-current_date)/1000L > 1L) ? 1 : 0;    // 초
                        if (start_date_congvert == 0){
                            if (end_date_congvert == 1){
                                bannerItemrow = new BannerRetrofitDataSet();
                                bannerItemrow.setBannerContent(bannerRetrofitDataSet.getBannerContent());
                                bannerItemrow.setBannerItemRow(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt));

                                itemList.add(bannerItemrow);

                                HomeListFragment.loadedPageIds.add(2);
                                break;
                            }
                        }
                    }
                }
            }else if((bannerCnt == 3 || bannerCnt == 4 || bannerCnt == 5 || bannerCnt == 6 || bannerCnt == 7)          // 한줄당 2개씩 묶어서 관리
                    && bannerRetrofitDataSet.getBannerItem().size() > 0){

                // Sections 3 to 7 pair qualifying products two per row; bIsFirstPage stays true
                // only until the section's first row is completed.
                Boolean bIsFirstPage = true;
                int bannerProductCnt = 0;

                bannerItem = new ArrayList<>();

                for(int bannerItemCnt=0; bannerItemCnt<bannerRetrofitDataSet.getBannerItem().size(); bannerItemCnt++) {

                    // Checked before each item, so the sixth product still completes its row; the
                    // cap yields at most three rows per section.
                    if(bannerProductCnt == 6){
                        break; // 상품은 최대 6개
                    }

                    start_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getStrDts());// 시작날짜
                    end_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getEndDts());// 종료날짜

                    long start_date_congvert = ((start_day.getTimeInMillis()-current_date)/1000L < 1L) ? 0 : 1;    // 초
                    long end_date_congvert = ((end_day.getTimeInMillis()-current_date)/1000L > 1L) ? 1 : 0;    // 초
                    if (start_date_congvert == 0){
                        if (end_date_congvert == 1){
                            // A product qualifies only when it is live, its item type is the
                            // string 02 and its product list's PRD_YN is Y, ignoring case. Other
                            // items are skipped without being counted.
                            if("02".equals(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getItemType())){
                                if("Y".equalsIgnoreCase(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getProductList().getPRD_YN())){

                                    // An even count starts a new row holding this product, and the
                                    // next qualifying product completes it.
                                    if(bannerProductCnt%2==0){                  // 홀수

                                        bannerItem = new ArrayList<>();
                                        bannerItemrow = new BannerRetrofitDataSet();
                                        bannerItemrow.setBannerContent(bannerRetrofitDataSet.getBannerContent());

                                        bannerItem.add(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt));
                                        bannerProductCnt ++;
                                    }else{                                      // 짝수

                                        bannerItem.add(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt));

                                        bannerItemrow.setBannerItem(bannerItem);
                                        // True for the section's first completed row, then false
                                        // for every later row.
                                        bannerItemrow.setFirstPage(bIsFirstPage);

                                        itemList.add(bannerItemrow);

                                        bannerItem = new ArrayList<>();

                                        bannerProductCnt ++;
                                        bIsFirstPage = false;

                                        // The id appended equals the section number.
                                        if(bannerCnt == 3 ){
                                            HomeListFragment.loadedPageIds.add(3);
                                        }else if(bannerCnt == 4 ){
                                            HomeListFragment.loadedPageIds.add(4);
                                        }else if(bannerCnt == 5 ){
                                            HomeListFragment.loadedPageIds.add(5);
                                        }else if(bannerCnt == 6 ){
                                            HomeListFragment.loadedPageIds.add(6);
                                        }else if(bannerCnt == 7 ){
                                            HomeListFragment.loadedPageIds.add(7);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // An odd number of qualifying products leaves one unpaired product in bannerItem,
                // which becomes a final one-product row. For example, five products give rows of
                // 2, 2 and 1, the last with firstPage false, while a single product gives one row
                // with firstPage true.
                if(bannerItem.size()>0){

                    bannerItemrow.setBannerItem(bannerItem);
                    bannerItemrow.setFirstPage(bIsFirstPage);

                    itemList.add(bannerItemrow);

                    bannerItem = new ArrayList<>();

                    if(bannerCnt == 3 ){
                        HomeListFragment.loadedPageIds.add(3);
                    }else if(bannerCnt == 4 ){
                        HomeListFragment.loadedPageIds.add(4);
                    }else if(bannerCnt == 5 ){
                        HomeListFragment.loadedPageIds.add(5);
                    }else if(bannerCnt == 6 ){
                        HomeListFragment.loadedPageIds.add(6);
                    }else if(bannerCnt == 7 ){
                        HomeListFragment.loadedPageIds.add(7);
                    }
                }
            }else if(bannerCnt == 8 && bannerRetrofitDataSet.getBannerItem().size() > 0){
                // Section 8 works like section 2 but looks for subtype E, ignoring case.
                for(int bannerItemCnt=0; bannerItemCnt<bannerRetrofitDataSet.getBannerItem().size(); bannerItemCnt++) {

                    if("E".equalsIgnoreCase(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getSubType())){

                        start_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getStrDts());// 시작날짜
                        end_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getEndDts());// 종료날짜

                        long start_date_congvert = ((start_day.getTimeInMillis()-current_date)/1000L < 1L) ? 0 : 1;    // 초
                        long end_date_congvert = ((end_day.getTimeInMillis()-current_date)/1000L > 1L) ? 1 : 0;    // 초
                        if (start_date_congvert == 0){
                            if (end_date_congvert == 1){
                                bannerItemrow = new BannerRetrofitDataSet();
                                bannerItemrow.setBannerContent(bannerRetrofitDataSet.getBannerContent());
                                bannerItemrow.setBannerItemRow(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt));

                                itemList.add(bannerItemrow);

                                HomeListFragment.loadedPageIds.add(8);
                                break;
                            }
                        }
                    }
                }
            }else if(bannerCnt == 9 && bannerRetrofitDataSet.getBannerItem().size() > 0){

                // Section 9, like section 10 below and section 0 above, gathers every live item
                // into one row and adds that row even when no item is live.
                bannerItemrow = new BannerRetrofitDataSet();
                bannerItem = new ArrayList<>();

                for(int bannerItemCnt=0; bannerItemCnt<bannerRetrofitDataSet.getBannerItem().size(); bannerItemCnt++) {

                    start_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getStrDts());// 시작날짜
                    end_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getEndDts());// 종료날짜

                    long start_date_congvert = ((start_day.getTimeInMillis()-current_date)/1000L < 1L) ? 0 : 1;    // 초
                    long end_date_congvert = ((end_day.getTimeInMillis()-current_date)/1000L > 1L) ? 1 : 0;    // 초
                    if (start_date_congvert == 0){
                        if (end_date_congvert == 1){
                            bannerItem.add(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt));
                        }
                    }
                }

                bannerItemrow.setBannerContent(bannerRetrofitDataSet.getBannerContent());
                bannerItemrow.setBannerItem(bannerItem);
                itemList.add(bannerItemrow);

                HomeListFragment.loadedPageIds.add(9);
            }else if(bannerCnt == 10 && bannerRetrofitDataSet.getBannerItem().size() > 0){

                bannerItemrow = new BannerRetrofitDataSet();
                bannerItem = new ArrayList<>();

                for(int bannerItemCnt=0; bannerItemCnt<bannerRetrofitDataSet.getBannerItem().size(); bannerItemCnt++) {

                    start_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getStrDts());// 시작날짜
                    end_day = AppUtils.parseDateTime(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt).getEndDts());// 종료날짜

                    long start_date_congvert = ((start_day.getTimeInMillis()-current_date)/1000L < 1L) ? 0 : 1;    // 초
                    long end_date_congvert = ((end_day.getTimeInMillis()-current_date)/1000L > 1L) ? 1 : 0;    // 초
                    if (start_date_congvert == 0){
                        if (end_date_congvert == 1){
                            bannerItem.add(bannerRetrofitDataSet.getBannerItem().get(bannerItemCnt));
                        }
                    }
                }

                bannerItemrow.setBannerContent(bannerRetrofitDataSet.getBannerContent());
                bannerItemrow.setBannerItem(bannerItem);
                itemList.add(bannerItemrow);

                HomeListFragment.loadedPageIds.add(10);
            }

        }   // for_end

        /*
         * 베스트 상품 */
        top = (ArrayList<TopRetrofitDataSet>) gson.fromJson(response.body().getRESULT().get("top").toString(), new TypeToken<List<TopRetrofitDataSet>>() {}.getType());

        // Products parsed from the top entry just above as a JSON list; its size decides whether a
        // title row and product rows are added.
        int topCnt = top.size();

        // With no products, neither the title row nor id 11 is added.
        if(topCnt > 0){

            // 마지막으로 파싱한 배너 객체를 타이틀 행으로 재사용
            BannerContentDataSet bannerContent = new BannerContentDataSet();
            bannerContent.setBannerId("top_title");
            // The reused object is the prd_theme section's parse, and no earlier row is this
            // object itself. Swapping its content therefore affects only the title row, which
            // still carries that section's item list.
            bannerRetrofitDataSet.setBannerContent(bannerContent);
            itemList.add(bannerRetrofitDataSet);

            // Id 11 marks the title row, and id 12 marks each product row after it.
            HomeListFragment.loadedPageIds.add(11);

            /* 2개씩 묶어서 리스트에 add */
            for(int i = 0; i<topCnt; i++){
                // An even index fills the left half of a new row, and the next odd index completes
                // it. A row is added once complete, or at the last product. Example: five products
                // give three rows, the fifth alone in the left half of the third.
                if(i%2==0){
                    // comItem and topRetrofitDataSet are recreated only at even indexes, so the
                    // following odd index writes into the same pair object.
                    comItem = new BannerRetrofitDataSet();
                    topRetrofitDataSet = new TopRetrofitDataSet();

                    topRetrofitDataSet.setPrdNoOne(top.get(i).getId());
                    topRetrofitDataSet.setMainNameOne(top.get(i).getPrd_cn_nm());
                    topRetrofitDataSet.setMainImgOne(top.get(i).getMain_img());
                    topRetrofitDataSet.setCbtSelPriceOne(top.get(i).getCbt_sell_price());
                    topRetrofitDataSet.setRealPriceOne(top.get(i).getReal_price());
                    // Both halves store the left product's 1-based rank: index 0 sets 1 and index
                    // 1 sets 1 again, while products at indexes 2 and 3 both set 3.
                    topRetrofitDataSet.setTopCnt(i + 1);
                }else{
                    topRetrofitDataSet.setPrdNoTwo(top.get(i).getId());
                    topRetrofitDataSet.setMainNameTwo(top.get(i).getPrd_cn_nm());
                    topRetrofitDataSet.setMainImgTwo(top.get(i).getMain_img());
                    topRetrofitDataSet.setCbtSelPriceTwo(top.get(i).getCbt_sell_price());
                    topRetrofitDataSet.setRealPriceTwo(top.get(i).getReal_price());
                    topRetrofitDataSet.setTopCnt(i);
                }
                if(i%2==1 || i==topCnt-1){

                    comItem.setTop(topRetrofitDataSet);

                    bannerContent = new BannerContentDataSet();
                    // Each product row is tagged with banner id top, distinct from the top_title
                    // id of the row above them.
                    bannerContent.setBannerId("top");
                    comItem.setBannerContent(bannerContent);
                    itemList.add(comItem);

                    HomeListFragment.loadedPageIds.add(12);
                }
            }
        }
    }
}
