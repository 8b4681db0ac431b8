/*
 * Sends a push update over Retrofit for an instance id and reports the result to a
 * PatchRetrofitCallBackListener as a one-item list of ApiPushDataSet. loadList stores the context,
 * may show a LoadingDialog, builds a Retrofit client with a Gson converter on the
 * OPEN_HOST_PUSH_SSL host, and enqueues getPushPatchData. A 200 reply is parsed by setPatchList. A
 * 204 reply, any other code and a network failure all report null, and the loading dialog is
 * dismissed as the result is reported.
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

public class PatchRetrofitController {

    private Context mContext = null;
    private PatchRetrofitCallBackListener mCallback = null;
    /**
     * Sent as the process argument on every listener call; nothing in this class assigns it, so it
     * remains -1.
     */
    private int responseNumber = -1;

    /**
     * Replaced on every loadList call; the callbacks dismiss whichever dialog this field holds
     * when they run.
     */
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public PatchRetrofitController(Context context, PatchRetrofitCallBackListener callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public void loadList(Context context, String instance_id, HashMap<String, String> map, boolean isLoadingShow) {

        // This context overrides the constructor's and must be non-null, because the dialog, base
        // URL and request strings all come from it.
        this.mContext = context;
        mLoadingDialog = new LoadingDialog(mContext);
        // The Activity cast runs only when isLoadingShow is true and the context is non-null, so a
        // non-Activity context throws ClassCastException only then; a finishing Activity skips the
        // dialog.
        if(isLoadingShow && mContext != null && mLoadingDialog != null && !((Activity)mContext).isFinishing()){
            mLoadingDialog.show();
        }

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_PUSH_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);
        // Sends the instance id and query map along with the device info, the user agent and the
        // PRV_AH string taken from the context.
        Call<ServerApiResponse> call = communicatorInterface.getPushPatchData(AppUtils.getEncodedDeviceInfo(mContext),
                                                                                AppUtils.getUserAgent(mContext),
                                                                                mContext.getString(R.string.PRV_AH),
                                                                                instance_id,
                                                                                map);
        Callback<ServerApiResponse>callback = new Callback<ServerApiResponse>() {
            @Override
            public void onResponse(Call<ServerApiResponse>call, Response<ServerApiResponse> response) {

                // A 200 parses the body. Other codes dismiss the dialog and, like network
                // failures, give the listener null.
                if(response.code() == 200) {
                    try {
                        ArrayList<ApiPushDataSet> itemList = new ArrayList<ApiPushDataSet>();
                        Gson gson = new Gson();
                        // A null body or data field makes setPatchList throw, and the catch below
                        // reports null to the listener.
                        setPatchList(response, itemList);
                        if(mCallback != null) {
                            mCallback.onCompletedPatchRetrofitParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    } catch (Exception e) {
                        if(mCallback != null) {
                            mCallback.onCompletedPatchRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else if(response.code() == 204) {
                    try {
                        if(mCallback != null) {
                            // Unlike the get controller, which wraps a 204 in an item, a 204 here
                            // gives the listener null, the same result it gets for an error.
                            mCallback.onCompletedPatchRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    } catch (Exception e) {
                        if(mCallback != null) {
                            mCallback.onCompletedPatchRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else {
                    AppUtils.dismissSafely(mLoadingDialog);
                    if(mCallback != null) {
                        mCallback.onCompletedPatchRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerApiResponse>call, Throwable t) {
                AppUtils.dismissSafely(mLoadingDialog);
                if(mCallback != null) {
                    mCallback.onCompletedPatchRetrofitParsingDataProcess(responseNumber, null);
                }
                if(t.toString() != null) {
                }
            }
        };

        call.enqueue(callback);
    }

    /**
     * Serializes the data field back to a JSON string and lets Gson parse it into a new
     * ApiPushDataSet, which takes the place of the instance made first. http_code from the reply
     * body is then set on the item and appended to itemList.
     */
    private void setPatchList(Response<ServerApiResponse> response, ArrayList<ApiPushDataSet> itemList) {

        ApiPushDataSet setItem = new ApiPushDataSet();
        Gson gson = new Gson();
        setItem = gson.fromJson(response.body().getData().toString(), ApiPushDataSet.class);
        setItem.setHttp_code(response.body().getHttp_code());
        itemList.add(setItem);
    }



    /**
     * Receives -1 with a one-item list only for a parsed 200 reply, and -1 with null for a 204,
     * any other code, a parse error or a network failure.
     */
    public interface PatchRetrofitCallBackListener {
        public void onCompletedPatchRetrofitParsingDataProcess(int process, ArrayList<ApiPushDataSet> result);
    }
}
