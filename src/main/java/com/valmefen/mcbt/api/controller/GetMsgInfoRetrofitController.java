/*
 * Fetches push message info over Retrofit and delivers it to a GetMsgInfoRetrofitCallBackListener
 * as a one-item list of ApiMsgArrayDataSet. loadList may show a LoadingDialog, builds a Retrofit
 * client on the OPEN_HOST_PUSH_SSL host with a Gson converter, and enqueues getPushMsgInfoData.
 * The call carries the device info, the user agent and the PRV_AH string, along with the message
 * group number, the instance id and the query map. The callback parses a 200 reply through
 * setPushGetList. Other status codes, parse errors and network failures report null, and each path
 * dismisses the loading dialog.
 */
package com.valmefen.mcbt.api.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.api.model.ApiMsgArrayDataSet;
import com.valmefen.mcbt.api.model.ApiRetrofitDataSet;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerApiArrayResponse;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetMsgInfoRetrofitController {

    private Context mContext = null;
    private GetMsgInfoRetrofitCallBackListener mCallback = null;
    /**
     * Passed as the process argument on each listener call; no code in this class changes it from
     * -1.
     */
    private int responseNumber = -1;

    /**
     * Replaced on every loadList call; the callbacks dismiss whichever dialog this field holds at
     * the moment they run.
     */
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public GetMsgInfoRetrofitController(Context context, GetMsgInfoRetrofitCallBackListener callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public void loadList(Context context, String msg_grp_no, String instance_id, HashMap<String, String> map, boolean isLoadingShow) {

        // This context replaces the one given to the constructor and is used for the dialog, the
        // base URL and the request strings, so it must not be null.
        this.mContext = context;
        mLoadingDialog = new LoadingDialog(mContext);
        // The cast to Activity runs only when isLoadingShow is true and the context is non-null,
        // so a non-Activity context throws ClassCastException only then; a finishing Activity
        // skips showing the dialog.
        if(isLoadingShow && mContext != null && mLoadingDialog != null && !((Activity)mContext).isFinishing()){
            mLoadingDialog.show();
        }

        // A new Retrofit instance is built on every call; the Gson converter maps the reply body
        // onto ServerApiArrayResponse.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_PUSH_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);
        Call<ServerApiArrayResponse> call = communicatorInterface.getPushMsgInfoData(AppUtils.getEncodedDeviceInfo(mContext),
                                                                                AppUtils.getUserAgent(mContext),
                                                                                mContext.getString(R.string.PRV_AH),
                                                                                msg_grp_no,
                                                                                instance_id,
                                                                                map);
        Callback<ServerApiArrayResponse>callback = new Callback<ServerApiArrayResponse>() {
            @Override
            public void onResponse(Call<ServerApiArrayResponse>call, Response<ServerApiArrayResponse> response) {

                // Only HTTP 200 is parsed; any other code dismisses the dialog and the listener
                // receives null.
                if(response.code() == 200) {
                    try {
                        ArrayList<ApiMsgArrayDataSet> itemList = new ArrayList<ApiMsgArrayDataSet>();
                        Gson gson = new Gson();
                        // When a 200 reply has no body, response.body() is null inside
                        // setPushGetList, and the exception it throws sends the flow to the catch
                        // below.
                        setPushGetList(response, itemList);
                        if(mCallback != null) {
                            mCallback.onCompletedGetMsgInfoRetrofitParsingDataProcess(responseNumber, itemList);
                        }

                        AppUtils.dismissSafely(mLoadingDialog);
                    } catch (Exception e) {
                        if(mCallback != null) {
                            mCallback.onCompletedGetMsgInfoRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else {
                    if(mCallback != null) {
                        mCallback.onCompletedGetMsgInfoRetrofitParsingDataProcess(responseNumber, null);
                    }
                    AppUtils.dismissSafely(mLoadingDialog);
                }
            }

            @Override
            public void onFailure(Call<ServerApiArrayResponse>call, Throwable t) {
                // Network failures dismiss the dialog and the listener receives null.
                AppUtils.dismissSafely(mLoadingDialog);
                if(mCallback != null) {
                    mCallback.onCompletedGetMsgInfoRetrofitParsingDataProcess(responseNumber, null);
                }
                if(t.toString() != null) {
                }
            }
        };

        call.enqueue(callback);
    }

    /**
     * Copies http_code and http_desc from the body and deserializes its data through a TypeToken
     * for List of ApiRetrofitDataSet. Gson builds an ArrayList for a List type, so the cast holds.
     * The single wrapper item is then appended to itemList.
     */
    private void setPushGetList(Response<ServerApiArrayResponse> response, ArrayList<ApiMsgArrayDataSet> itemList) {

        ApiMsgArrayDataSet setItem = new ApiMsgArrayDataSet();
        Gson gson = new Gson();
        setItem.setHttp_code(response.body().getHttp_code());
        setItem.setHttp_desc(response.body().getHttp_desc());
        setItem.setData((ArrayList<ApiRetrofitDataSet>) gson.fromJson(response.body().getData(), new TypeToken<List<ApiRetrofitDataSet>>(){}.getType()));
        itemList.add(setItem);
    }



    /**
     * Gets -1 and the parsed list on a 200, and -1 with null for other codes, parse errors or
     * network failures.
     */
    public interface GetMsgInfoRetrofitCallBackListener {
        public void onCompletedGetMsgInfoRetrofitParsingDataProcess(int process, ArrayList<ApiMsgArrayDataSet> result);
    }
}
