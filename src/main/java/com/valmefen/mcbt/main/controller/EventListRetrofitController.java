/*
 * Requests the main data for a caller-supplied query and turns the JSON stored under one banner id
 * in the response into HomeComDataSet rows, one per banner item. loadList optionally shows a
 * loading dialog, enqueues the call and returns at once. On a 200 reply the Retrofit callback runs
 * setEventList and reports the list to the listener given to the constructor. On any other status,
 * a network failure or a parse exception it reports null instead. Every listener call passes the
 * field responseNumber, and each path that calls the listener also dismisses the dialog captured
 * for that request.
 */
package com.valmefen.mcbt.main.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.HomeComDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EventListRetrofitController {

    private Context mContext = null;
    private EventListRetrofitCallBackListener mCallback = null;

    /* 통신 종류별 구분 번호 */
    private int responseNumber = -1;
    /**
     * Response key read by setEventList; loadList sets it, and onResponse sets it again from the
     * value captured for that request before parsing.
     */
    private String mBannerId = null;

    /* 로딩 다이얼로그 */
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;
    private AlertHelper mCommonDialog = null;

    /**
     * 공통에 필요한 resultCode 리스너 */
    public interface EventListRetrofitCallBackListener {
        /**
         * responseNumber is never changed from -1 in this class. itemList is null when the request
         * fails, the status is not 200 or parsing throws.
         */
        void onCompletedEventListRetrofitParsingDataProcess(
                int responseNumber
                , ArrayList<HomeComDataSet> itemList
        );
    }

    public EventListRetrofitController(Context context, EventListRetrofitCallBackListener callback) {
        mContext = context;
        mCallback = callback;
    }

    /**
     * 로딩다이얼로그 함수 정의 */
    public void loadList(
            Context context
            , HashMap<String, String> query
            , String bannerId
            , boolean showLoadingDialog
    ) {

        mContext = context;
        mBannerId = bannerId;

        mLoadingDialog = new LoadingDialog(mContext);
        mCommonDialog = new AlertHelper(mContext);
        if(showLoadingDialog == true && mContext != null && mLoadingDialog != null) {

            // When a dialog is requested the context must be an Activity, because it is cast here;
            // for a finishing Activity the dialog is created but not shown.
            if(((Activity) mContext).isFinishing()) {
            } else {
                mLoadingDialog.show();
            }
        }

        // A new Retrofit instance and service proxy are built on each loadList call, using the
        // base URL from the string resource and Gson conversion into ServerResponse.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);
        Call<ServerResponse> call = communicatorInterface.getMainData(query);

        // The callbacks use the dialog and banner id captured for this request, so a second
        // loadList before this one completes does not change which dialog is dismissed or which
        // key is parsed.
        final Dialog requestLoadingDialog = mLoadingDialog;
        final String requestBannerId = bannerId;
        Callback<ServerResponse> callback = new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response)  {    //해당 곳에 Response 객체로 리턴해줌

                // Only status 200 counts as success; any other code, including another 2xx such as
                // 204, takes the else branch and reports null.
                if(response.code() == 200){
                    try {
                        ArrayList<HomeComDataSet> itemList = new ArrayList<>();
                        // Restores the shared field to this request's key, because setEventList
                        // reads mBannerId rather than taking it as a parameter.
                        mBannerId = requestBannerId;
                        setEventList(response
                                , itemList
                        );

                        if(mCallback != null) {
                            mCallback.onCompletedEventListRetrofitParsingDataProcess(
                                    responseNumber
                                    , itemList
                            );
                        }
                        AppUtils.dismissSafely(requestLoadingDialog);
                    } catch (Exception e) {
                        // Reached by any exception from setEventList, and also by one thrown from
                        // the listener in the success path, which then receives a second call with
                        // null.
                        if(mCallback != null) {
                            mCallback.onCompletedEventListRetrofitParsingDataProcess(
                                    responseNumber
                                    , null
                            );
                            AppUtils.dismissSafely(requestLoadingDialog);
                        }
                    }
                } else {
                    AppUtils.dismissSafely(requestLoadingDialog);
                    if(mCallback != null) {
                        mCallback.onCompletedEventListRetrofitParsingDataProcess(
                                responseNumber
                                , null
                        );
                    }
                }


            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // Runs for transport errors and for failures while converting the body; the dialog
                // is dismissed before the listener hears of it.
                AppUtils.dismissSafely(requestLoadingDialog);
                if(t.toString() != null) {
                    if(mCallback != null) {
                        mCallback.onCompletedEventListRetrofitParsingDataProcess(
                                responseNumber
                                , null
                        );
                    }
                }
            }
        };

        // enqueue runs the request asynchronously, so loadList returns before any result arrives
        // or the dialog is dismissed.
        call.enqueue(callback);  // 콜백함수

    }

    /*
     * 이벤트 화면 */
    private void setEventList(
            Response<ServerResponse> response
            , ArrayList<HomeComDataSet> itemList
    ) {

        ArrayList<BannerItemDataSet> bannerItem = new ArrayList<>();
        HomeComDataSet item = new HomeComDataSet();
        BannerRetrofitDataSet bannerRetrofitDataSet = new BannerRetrofitDataSet();
        HomeComDataSet comItem = new HomeComDataSet();

        Gson gson = new Gson();

        // Turns the RESULT entry for the banner id back into a JSON string and parses it as one
        // BannerRetrofitDataSet; anything thrown here propagates to the catch in onResponse.
        bannerRetrofitDataSet = gson.fromJson(response.body().getRESULT().get(mBannerId).toString(), BannerRetrofitDataSet.class);
        bannerItem = new ArrayList<>();
        bannerItem = (ArrayList<BannerItemDataSet>) bannerRetrofitDataSet.getBannerItem();

        // Wraps each banner item in its own HomeComDataSet in server order, so three items yield
        // three rows; an empty item list leaves itemList empty, which is still reported as success
        // rather than null.
        for(int i = 0; i<bannerItem.size(); i++){
            comItem = new HomeComDataSet();
            comItem.setBannerItemDataSet(bannerItem.get(i));
            itemList.add(comItem);
        }
    }
}
