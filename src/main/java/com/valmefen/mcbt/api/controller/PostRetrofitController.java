/*
 * Sends push data to a server through Retrofit, optionally shows a loading dialog while the call
 * runs, and reports the outcome to a PostRetrofitCallBackListener. loadList builds the client and
 * the call, then enqueues it. The anonymous callback checks the HTTP status, parses a 200 or 201
 * body into a one-element list with setPosthList, and passes that list or null to the listener.
 * mLoadingDialog is read by the callback when it fires, so a second loadList before the first
 * answer replaces the dialog that answer dismisses.
 */
package com.valmefen.mcbt.api.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.api.model.ApiPushDataSet;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerApiResponse;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PostRetrofitController {

    private Context mContext = null;
    private PostRetrofitCallBackListener mCallback = null;

    /**
     * Nothing here reassigns it after construction, so every listener call carries -1.
     */
    private int responseNumber = -1;

    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public PostRetrofitController(Context mContext, PostRetrofitCallBackListener callback) {
        this.mContext = mContext;
        this.mCallback = callback;
    }

    public void loadList(Context context, String deviceId, HashMap<String, String> query, boolean isEnable) {

        // The context passed here replaces the one from the constructor and is used for the
        // dialog, the resources and the headers.
        mContext = context;
		 
        // The dialog is created even when isEnable is false; it is then never shown but is still
        // passed to dismissSafely later.
        mLoadingDialog = new LoadingDialog(mContext);
        if(isEnable){
	        // When the dialog is to be shown, mContext must be an Activity because it is cast
	        // without a check; a finishing Activity skips the show.
	        if(mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
	        		mLoadingDialog.show();
	        }
        }

        // Retrofit
        Retrofit restAdapter = new Retrofit.Builder().baseUrl(mContext.getString(R.string.OPEN_HOST_PUSH_SSL))
                                                        .addConverterFactory(GsonConverterFactory.create())
                                                        .build();
        // The base URL comes from a string resource, and a new Retrofit instance with a Gson
        // converter is built on every loadList call.
        Interface communicatorInterface = restAdapter.create(Interface.class);
        Call<ServerApiResponse> call = communicatorInterface.getPushPostData(
                                                            AppUtils.getEncodedDeviceInfo(mContext)
                                                            , AppUtils.getUserAgent(mContext)
                                                            , mContext.getString(R.string.PRV_AH)
                                                            , deviceId
                                                            , query
        );

        // 콜백
        Callback<ServerApiResponse> callback = new Callback<ServerApiResponse>() {
            @Override
            public void onResponse(Call<ServerApiResponse> call, Response<ServerApiResponse> response) {

                // Both 200 and 201 count as success. For example, a 201 with a data object yields
                // one parsed item, while a 200 with no body throws in setPosthList and lands in
                // the catch, which gives null.
                if(response.code() == 200 || response.code() == 201) {
                    try {
                        ArrayList<ApiPushDataSet> ItemList = new ArrayList<ApiPushDataSet>();
                        Gson gson = new Gson();
                        setPosthList(response, ItemList);

                        if (mCallback != null) {
                            mCallback.onCompletedPostRetrofitParsingDataProcess(responseNumber, ItemList);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedPostRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else if (response.code() == 204) {
                    try {
                        if (mCallback != null) { // 콜백널처리 체크
                            mCallback.onCompletedPostRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    } catch (Exception e) {
                        if (mCallback != null) { // 콜백널처리 체크
                            mCallback.onCompletedPostRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else {
                    // Any other status closes the dialog and reports a null result to the listener.
                    AppUtils.dismissSafely(mLoadingDialog);
                    if (mCallback != null) {
                        mCallback.onCompletedPostRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerApiResponse> call, Throwable t) {
                // A network failure also closes the dialog and reports a null result to the listener.
                AppUtils.dismissSafely(mLoadingDialog);
                if (mCallback != null) {
                    mCallback.onCompletedPostRetrofitParsingDataProcess(responseNumber, null);
                }
                if (t.toString() != null){
                }
            }
        };
        // enqueue returns at once, so loadList finishes before any listener call.
        call.enqueue(callback);
    }

	private void setPosthList(Response<ServerApiResponse> response , ArrayList<ApiPushDataSet> ItemList) {
        ApiPushDataSet item = new ApiPushDataSet();
        Gson gson = new Gson();
        // The data field is turned back into a JSON string with toString and parsed by Gson into
        // ApiPushDataSet; the instance from the line above only supplies the class and is
        // replaced.
        item = gson.fromJson(response.body().getData().toString(), item.getClass());
        // http_code sits outside the data object, so it is copied from the response envelope after
        // parsing.
        item.setHttp_code(response.body().getHttp_code());

        ItemList.add(item);
    }
	
    public interface PostRetrofitCallBackListener {
        // 콜백
        void onCompletedPostRetrofitParsingDataProcess(int response, ArrayList<ApiPushDataSet> ItemList);
    }
}
