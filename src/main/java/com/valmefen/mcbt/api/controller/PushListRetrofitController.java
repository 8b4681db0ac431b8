/*
 * Loads a push-message list from a server through Retrofit, optionally shows a loading dialog, and
 * passes the parsed list or null to a PushListRetrofitCallBackListener. loadList builds the client
 * and the call, shows the dialog, and enqueues the call. The anonymous callback then picks a path
 * by HTTP status and parses the body's data array with Gson only on 200. The dialog lives in
 * mLoadingDialog, which the callback reads when it fires, so a new loadList before the previous
 * answer replaces the dialog that answer dismisses.
 */
package com.valmefen.mcbt.api.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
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

public class PushListRetrofitController {

    
    private Context mContext = null;
    private PushListRetrofitCallBackListener mCallback = null;
    
    /**
     * Nothing here reassigns it, so each listener call reports -1.
     */
    private int responseNumber = -1;
	
	private Dialog mLoadingDialog = null;
	private boolean mShowLoadingDialog = false;

    public PushListRetrofitController(Context mContext, PushListRetrofitCallBackListener callback) {
        this.mContext = mContext;
        this.mCallback = callback;
    }

    public void loadList(Context context, String memNo, HashMap<String, String> query, boolean isEnable) {

        // Replaces the constructor's context; the dialog, base URL, headers and resource strings
        // all come from this one.
        mContext = context;
		 
		// Built whatever isEnable is; when it is not shown, it is still handed to dismissSafely on
		// completion.
		mLoadingDialog = new LoadingDialog(mContext);
        if(isEnable){
	        // Showing the dialog requires mContext to be an Activity because of the unchecked
	        // cast; a finishing Activity skips the dialog.
	        if(mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
	        		mLoadingDialog.show();
	        }
		}

        // Retrofit
        Retrofit restAdapter = new Retrofit.Builder().baseUrl(mContext.getString(R.string.OPEN_HOST_PUSH_SSL))
                                                        .addConverterFactory(GsonConverterFactory.create())
                                                        .build();
        // A new Retrofit instance is built on each call, with its base URL taken from a string
        // resource and Gson as the converter.
        Interface communicatorInterface = restAdapter.create(Interface.class);
        Call<ServerApiArrayResponse> call = communicatorInterface.getPushListData(AppUtils.getEncodedDeviceInfo(mContext)
                                                                , AppUtils.getUserAgent(mContext)
                                                                , mContext.getString(R.string.PRV_AH)
                                                                , memNo
                                                                , query
                                                           );

        // 콜백
        Callback<ServerApiArrayResponse> callback = new Callback<ServerApiArrayResponse>() {
            @Override
            public void onResponse(Call<ServerApiArrayResponse> call, Response<ServerApiArrayResponse> response) {

                // Only 200 counts as success here, so a 201 falls to the final else and yields
                // null.
                if(response.code() == 200) {
                    try {
                        ArrayList<ApiRetrofitDataSet> ItemList = new ArrayList<ApiRetrofitDataSet>();
                        Gson gson = new Gson();
                        // getData is turned back into a JSON string and parsed as a list; Gson
                        // builds an ArrayList for a List type, which lets the result be assigned
                        // to ArrayList. A missing body, a null data value, or data that is not a
                        // JSON array throws and reaches the catch, which gives null.
                        ArrayList<ApiRetrofitDataSet> myList = gson.fromJson(response.body().getData().toString(), new TypeToken<List<ApiRetrofitDataSet>>(){}.getType());

                        if (mCallback != null) {
                            mCallback.onCompletedPushListRetrofitParsingDataProcess(responseNumber, myList);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedPushListRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else if (response.code() == 204) {
                    try {
                        if (mCallback != null) { // 콜백널처리 체크
                            mCallback.onCompletedPushListRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    } catch (Exception e) {
                        if (mCallback != null) { // 콜백널처리 체크
                            mCallback.onCompletedPushListRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else {
                    // Other statuses close the dialog and pass null to the listener.
                    AppUtils.dismissSafely(mLoadingDialog);
                    if (mCallback != null) {
                        mCallback.onCompletedPushListRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerApiArrayResponse> call, Throwable t) {
                // A network failure likewise closes the dialog and passes null to the
                // listener.
                AppUtils.dismissSafely(mLoadingDialog);
                if (mCallback != null) {
                    mCallback.onCompletedPushListRetrofitParsingDataProcess(responseNumber, null);
                }
                if (t.toString() != null){
                }
            }
        };
        // enqueue returns at once, so loadList finishes before any listener call.
        call.enqueue(callback);
    }

	private void setPushList(Response<ServerApiArrayResponse> response , ArrayList<ApiRetrofitDataSet> ItemList) {
		ArrayList<ApiRetrofitDataSet> ItemList2 = new ArrayList<ApiRetrofitDataSet>();

		ApiRetrofitDataSet item = new ApiRetrofitDataSet();
        Gson gson = new Gson();
		ArrayList<ApiRetrofitDataSet> myList = gson.fromJson(response.body().getData().toString(), new TypeToken<List<ApiRetrofitDataSet>>(){}.getType());


	}   

    public interface PushListRetrofitCallBackListener {
        // 콜백
        void onCompletedPushListRetrofitParsingDataProcess(int response, ArrayList<ApiRetrofitDataSet> ItemList);
    }
}
