/*
 * Fetches an exchange rate for one currency code from a server and hands the result to a listener.
 * A caller builds the controller with a listener, then calls loadList. loadList can show a loading
 * dialog, builds a Retrofit client with a Gson converter, and queues the request. When the request
 * ends, the dialog is dismissed. On an HTTP 200 the body is turned into a one-item list, or into
 * null if that step throws, and passed to the listener. The listener is not called for other
 * status codes or for network failures.
 */
package com.valmefen.mcbt.main.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerStringResponse;
import com.valmefen.mcbt.main.model.MainRateDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RateRetrofitController {

    /**
     * Replaced by the context given to each loadList call, so the dialog, base URL and Activity
     * cast use the newest caller's context.
     */
    private Context mContext = null;
    private RateRetrofitCallBackListener mCallback = null;
    /**
     * Nothing in this class assigns this, so every listener call receives -1.
     */
    private int responseNumber = -1;
    // loading dialog
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;


    // currency change callback
    public interface RateRetrofitCallBackListener {
        void onCompletedRateRetrofitParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> rateList);
    }

    public RateRetrofitController(Context context, RateRetrofitCallBackListener cb) {
        mContext = context;
        mCallback = cb;
    }

    /**
     * Returns as soon as the request is queued, and the result arrives later through mCallback. A
     * new LoadingDialog is made on every call, so each request dismisses only its own dialog.
     */
    public void loadList(Context context, String requestInfo, HashMap<String, String> options, boolean showDialog){
        mContext = context;
        mLoadingDialog = new LoadingDialog(mContext);

        // 로딩창 표시 여부
        if(showDialog){
            if(mContext != null && mLoadingDialog != null) {
                // When showDialog is true the context must be an Activity, or this cast throws
                // before any request is sent. A finishing Activity skips the dialog but still
                // sends the request.
                if (!((Activity) mContext).isFinishing()) {
                    mLoadingDialog.show();
                }
            }
        }

        // A new client is built on every call, with its base URL taken from a string resource. The
        // Gson converter parses the body into ServerStringResponse.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);

        Call<ServerStringResponse> call = communicatorInterface.getRateData(requestInfo, options);

        Callback<ServerStringResponse> callback = new Callback<ServerStringResponse>() {
            @Override
            public void onResponse(Call<ServerStringResponse> call, Response<ServerStringResponse> response) {
                int code = response.code();

                // Only 200 counts as success. Other codes, and onFailure, just close the dialog
                // and leave the listener uncalled.
                if (code == 200) {
                    try {
                        ArrayList<MainRateDataSet> itemList = new ArrayList<MainRateDataSet>();
                        setRateList(response, itemList);

                        if(mCallback != null){
                            mCallback.onCompletedRateRetrofitParsingDataProcess(responseNumber, itemList);
                        }

                        if(mLoadingDialog!=null){
                            try {
                                if(mLoadingDialog.isShowing()){
                                    mLoadingDialog.dismiss();
                                }
                            }catch (Exception e){}
                        }

                    } catch (Exception e){
                        if(mLoadingDialog!=null){
                            try {
                                if(mLoadingDialog.isShowing()){
                                    mLoadingDialog.dismiss();
                                }
                            }catch (Exception e1){}
                        }
                        if(mCallback != null){
                            mCallback.onCompletedRateRetrofitParsingDataProcess(responseNumber, null);
                        }
                    }
                } else {
                    if(mLoadingDialog!=null){
                        try {
                            if (mLoadingDialog.isShowing()) {
                                mLoadingDialog.dismiss();
                            }
                        }catch (Exception e){}
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerStringResponse> call, Throwable t) {
                if(mLoadingDialog!=null){
                    try {
                        if(mLoadingDialog.isShowing()){
                            mLoadingDialog.dismiss();
                        }
                    }catch(Exception e1){}
                }
                if(t.toString() != null) {}
            }
        };

        // Asynchronously execute HTTP request
        call.enqueue(callback);
    }

    /**
     * Always adds exactly one item, copying the numeric result code as a string, for example 0
     * becomes "0", and the result as the rate.
     */
    private void setRateList(Response<ServerStringResponse> response, ArrayList<MainRateDataSet> rateList) {
        MainRateDataSet itemObject = new MainRateDataSet();
        itemObject.setCode(Integer.toString(response.body().getRESULT_CODE()));
        itemObject.setRate(response.body().getRESULT());
        rateList.add(itemObject);
    }
}
