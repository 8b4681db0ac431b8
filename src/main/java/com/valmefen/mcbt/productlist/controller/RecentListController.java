/*
 * Fetches the list returned by getRecentPrdData and passes it to a listener as a LinkedList of
 * RecentlyPrdDataSet. loadList shows an optional spinner, builds a Retrofit client on the host
 * string resource and enqueues the request with the query map. The callback parses the RESULT
 * field and calls the listener, if set, with the list. A non-200 code, a parse error or a network
 * failure each call the listener with null and dismiss the spinner; no retry dialog is offered
 * here.
 */
package com.valmefen.mcbt.productlist.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerArrayResponse;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.HashMap;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RecentListController {
    private Context mContext = null;

    private RecentListCallBackListener mCallback = null;
    /**
     * Never changed here, so the listener always receives -1 as actionCode.
     */
    private int responseNumber = -1;
    /**
     * Replaced on each loadList call; the callbacks dismiss the spinner of the latest call.
     */
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public RecentListController(Context context, RecentListCallBackListener callBackListener) {
        this.mContext = context;
        this.mCallback = callBackListener;
    }

    /**
     * Returns once the request is enqueued, and the result arrives later through the listener.
     * callContext must be an Activity for the spinner check below.
     */
    public void loadList(Context callContext, HashMap<String, String> query, boolean isShowProgressSpinner) {
        mContext = callContext;
        mLoadingDialog = new LoadingDialog(mContext);
        if (isShowProgressSpinner && mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
            this.mLoadingDialog.show();
        }

        // A fresh Retrofit instance per call, pointed at the OPEN_HOST_DOMAIN_SSL string resource
        // with Gson as the body converter.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);
        Call<ServerArrayResponse> call = communicatorInterface.getRecentPrdData(query);
        Callback<ServerArrayResponse> callback = new Callback<ServerArrayResponse>() {

            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Any code other than 200 dismisses the spinner and reports null to the listener.
                if (response.code() == 200) {
                    try {
                        LinkedList<RecentlyPrdDataSet> itemList = new LinkedList<RecentlyPrdDataSet>();
                        Gson gson = new Gson();
                        itemList.add(null);
                        // The parsed list replaces the one created above; a missing body or
                        // malformed RESULT throws and is reported as null in the catch.
                        itemList = gson.fromJson(response.body().getRESULT().toString(), new TypeToken<LinkedList<RecentlyPrdDataSet>>() {
                        }.getType());
                        if (mCallback != null) {
                            // The listener is called before the spinner is dismissed.
                            mCallback.onCompletedRecentListParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedRecentListParsingDataProcess(responseNumber, null);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onCompletedRecentListParsingDataProcess(responseNumber, null);
                    }
                    AppUtils.dismissSafely(mLoadingDialog);
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                // Failures dismiss the spinner first and then report null, the same value as a
                // non-200 reply, so the listener cannot tell the two cases apart.
                AppUtils.dismissSafely(mLoadingDialog);
                if (t.toString() != null) {

                    if (mCallback != null) {
                        mCallback.onCompletedRecentListParsingDataProcess(responseNumber, null);
                    }
                }

            }
        };
        call.enqueue(callback);
    }

    /**
     * Receives the parsed list, or null when the request failed, the code was not 200 or parsing
     * threw.
     */
    public interface RecentListCallBackListener {
        public void onCompletedRecentListParsingDataProcess(int actionCode, LinkedList<RecentlyPrdDataSet> recentlyPrdDataSet);
    }
}
