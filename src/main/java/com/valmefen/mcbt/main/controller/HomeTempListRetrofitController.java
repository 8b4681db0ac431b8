/*
 * Fetches the home screen data in one request and turns it into one flat list for the listener:
 * seven banner sections in a fixed key order, followed by the top products paired two per row.
 * loadList optionally shows a loading dialog and enqueues the call. On a 200 response the callback
 * builds the list with setHomeList. It hands that list to the listener, or null on a non-200
 * status, a parsing exception or a network failure, and dismisses that request's loading dialog.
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
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.HomeComDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HomeTempListRetrofitController {
    private Context mContext = null;
    private HomeListRetrofitCallBackListener mCallback = null;

    /**
     * Never reassigned in this class, so every listener call passes -1 as the result id.
     */
    private int responseNumber = -1;
    private String mBannerId = null;
    private Dialog mLoadingDialog = null;
    private HashMap<String, String>mQuery;
    private boolean mShowLoadingDialog = false;
    private AlertHelper mCommonDialog = null;
    public HomeTempListRetrofitController(Context context, HomeListRetrofitCallBackListener cb) {
        mContext = context;
        mCallback = cb;
    }

    /**
     * The list holds the seven banner entries followed by the paired top rows, or is null after a
     * non-200 status, any parsing exception or a network failure, so the listener must handle
     * null.
     */
    public interface HomeListRetrofitCallBackListener {
        void onCompletedHomeListRetrofitParsingDataProcess(int resultId, ArrayList<BannerRetrofitDataSet> itemList);
    }

    /* 목록 불러오기 */
    public void loadList(final Context context, HashMap<String, String> query, boolean isDialog) {
        mContext = context;
        mQuery = query;
        mShowLoadingDialog = isDialog;
        // Both dialogs are recreated on every call; each request's callbacks dismiss the loading
        // dialog created for that request.
        mLoadingDialog = new LoadingDialog(mContext);
        mCommonDialog = new AlertHelper(mContext);
        final Dialog loadingDialog = mLoadingDialog;

        // The Activity cast is reached only when isDialog is true and the context is non-null; a
        // finishing Activity gets no dialog.
        if (isDialog && mContext != null && mLoadingDialog != null && !((Activity)mContext).isFinishing()) {
            mLoadingDialog.show();
        }

        // The context is dereferenced here without a null check, so loadList needs a non-null
        // context even when no dialog is shown; a new Retrofit instance is built on every call.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 서버 인터페이스 호출.
        Interface communicatorInterface = restAdapter.create(Interface.class);

        Call<ServerResponse> call = communicatorInterface.getMainData(query);
        // enqueue returns at once, and Retrofit on Android delivers onResponse or onFailure on the
        // main thread, where dialogs can be dismissed.
        call.enqueue(new Callback<ServerResponse>() {
            // Callback 방식으로 통신결과 반환
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Any status other than 200 dismisses the loading dialog and reports a null list to
                // the listener.
                if(response.code() == 200) {
                    // Any exception thrown while parsing, such as JSON that does not match the
                    // expected shape, is caught below, and the partly filled list is dropped in
                    // favour of null.
                    try {
                        ArrayList<BannerRetrofitDataSet> itemList = new ArrayList<>();
                        setHomeList(response, itemList);

                        if (mCallback != null) {
                            mCallback.onCompletedHomeListRetrofitParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(loadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedHomeListRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(loadingDialog);
                        }
                    }
                } else {
                    AppUtils.dismissSafely(loadingDialog);
                    if (mCallback != null) {
                        mCallback.onCompletedHomeListRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // A network failure reports null after dismissing the dialog; no retry prompt is
                // offered from this class.
                AppUtils.dismissSafely(loadingDialog);
                if(t.toString() != null && mCallback != null) {
                    mCallback.onCompletedHomeListRetrofitParsingDataProcess(responseNumber, null);
                }
            }
        });
    }

    /* 조회 */
    private void setHomeList(Response<ServerResponse> response, ArrayList<BannerRetrofitDataSet> itemList) {
        // The array order fixes the order of the first seven entries in itemList, one entry per
        // key.
        String[] bannerNm = {"app_main", "ad_banner", "superdeal", "theme_l", "theme_s","brand", "recommen"};
        ArrayList<BannerRetrofitDataSet> bannerItem = new ArrayList<>();
        ArrayList<TopRetrofitDataSet> tmpTopList = new ArrayList<>();
        BannerRetrofitDataSet comItem = new BannerRetrofitDataSet();
        TopRetrofitDataSet topItem = new TopRetrofitDataSet();
        ArrayList<TopRetrofitDataSet> topData = new ArrayList<>();
        BannerRetrofitDataSet topLastItem = new BannerRetrofitDataSet();
        HomeComDataSet tmpItem = new HomeComDataSet();

        Gson gson = new Gson();

        // 홈 데이터
        for (int bannerCnt = 0; bannerCnt < bannerNm.length; bannerCnt++) {

            comItem = new BannerRetrofitDataSet();

            // Each key's value is read from the RESULT object and deserialized as a single
            // BannerRetrofitDataSet.
            comItem = gson.fromJson(response.body().getRESULT().get(bannerNm[bannerCnt]).toString(),
                    BannerRetrofitDataSet.class);

            itemList.add(comItem);
        }

        // The top value is parsed as an array of products; each element fills one slot of a
        // two-product row below.
        ArrayList<TopRetrofitDataSet> topItems = gson.fromJson(response.body().getRESULT().get("top").toString(),
                new TypeToken<List<TopRetrofitDataSet>>(){}.getType());

        //------------------------------------------------------------------------------------------
        // top 데이터
        int topSize = topItems.size();
        // The top rows follow the seven banner entries, so the first paired row sits at index 7.
        // With an odd product count the last product is alone in the first slot of the last row.
        for(int i= 0; i < topSize; i++ ) {
            if (i % 2 == 0) {
                comItem = new BannerRetrofitDataSet();
                topItem = new TopRetrofitDataSet();
                topItem.setPrdNoOne(topItems.get(i).getId());
                topItem.setMainNameOne(topItems.get(i).getPrd_cn_nm());
                topItem.setMainImgOne(topItems.get(i).getMain_img());
                topItem.setCbtSelPriceOne(topItems.get(i).getCbt_sell_price());
                topItem.setRealPriceOne(topItems.get(i).getReal_price());
                // Both slots of a row set the same count: the even index writes i + 1 and the odd
                // index then writes i, which is equal. With five products the rows get 1, 3 and 5,
                // the last set only here.
                topItem.setTopCnt(i + 1);
            } else {
                topItem.setPrdNoTwo(topItems.get(i).getId());
                topItem.setMainNameTwo(topItems.get(i).getPrd_cn_nm());
                topItem.setMainImgTwo(topItems.get(i).getMain_img());
                topItem.setCbtSelPriceTwo(topItems.get(i).getCbt_sell_price());
                topItem.setRealPriceTwo(topItems.get(i).getReal_price());
                topItem.setTopCnt(i);
            }
            // A row is appended once its second slot is filled, or at the last product when the
            // count is odd, so zero products add nothing after the banners.
            if (i % 2 == 1 || i == topSize - 1) {

                comItem.setTop(topItem);
                itemList.add(comItem);
            }
        }
    }
}
