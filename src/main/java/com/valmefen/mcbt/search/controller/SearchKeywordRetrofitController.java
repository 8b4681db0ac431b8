/*
 * Fetches keyword suggestions from the search host and passes them to a listener. loadList
 * optionally shows a loading dialog and builds an OkHttp client with 15-second read, connect and
 * write timeouts. It wraps that client in Retrofit and enqueues the keyword request. The anonymous
 * Callback closes the dialog and calls the listener on every outcome. On status 200 it hands over
 * the body's prefix list, with null replaced by an empty list; every other outcome reports null.
 */
package com.valmefen.mcbt.search.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerSearchResponse;
import com.valmefen.mcbt.search.model.SearchKeywordDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchKeywordRetrofitController
{
    private Context mContext = null;
    private SearchKeywordRetrofitCallBackListener mCallback = null;
    /**
     * Never reassigned in this class, so every listener call passes -1.
     */
    private int responseNumber = -1;
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public SearchKeywordRetrofitController(Context pContext, SearchKeywordRetrofitCallBackListener pListener)
    {
        mContext = pContext;
        mCallback = pListener;
    }

    public void loadList(Context pContext , HashMap<String, String> options, boolean pShowLoadingDialog)
    {

        mContext = pContext;
        mLoadingDialog = new LoadingDialog(mContext);
        // The callbacks capture this local, so a later loadList that replaces the field cannot
        // make this request close the newer dialog.
        final Dialog loadingDialog = mLoadingDialog;

        //로딩이미지 생성
        if(pShowLoadingDialog) {
            // The context is cast to Activity, so a shown dialog needs an Activity context; a
            // finishing Activity gets no dialog.
            if (mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
                mLoadingDialog.show();
            }
        }

        // Each call builds its own client, so a connect, read or write that stalls past 15 seconds
        // ends in onFailure.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_SEARCH_DOMAIN_SSL))
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create()).build();

        Interface communicatorInterface = restAdapter.create(Interface.class);

        Call<ServerSearchResponse> call = communicatorInterface.geSearchKeywordData(options);

        Callback<ServerSearchResponse> callback = new Callback<ServerSearchResponse>()
        {

            @Override
            public void onResponse(Call<ServerSearchResponse> call, Response<ServerSearchResponse> response)
            {
                // Only status 200 is handled. Any other code closes the dialog and reports a
                // null list to the listener.
                if(response.code() == 200)
                {
                    try
                    {
                        ArrayList<SearchKeywordDataSet> itemList;

                        itemList = new ArrayList<SearchKeywordDataSet>();

                        Gson gson = new Gson();

                        // A null body throws into the catch. A null prefix list becomes an empty
                        // one, so a parsed 200 response always reaches the listener as a non-null
                        // list.
                        itemList = response.body().getPrefix();
                        if(itemList == null) {
                            itemList = new ArrayList<>();
                        }

                        if (mCallback != null)
                        {
                            // The listener runs before the dialog closes; if the listener throws,
                            // the catch below calls it again with null.
                            mCallback.onCompletedSearchKeywordRetrofitParsingDataProcess(responseNumber, itemList);
                        }

                        AppUtils.dismissSafely(loadingDialog);
                    }
                    catch(Exception pException)
                    {
                        if (mCallback != null)
                        {
                            mCallback.onCompletedSearchKeywordRetrofitParsingDataProcess(responseNumber, null);
                        }

                        AppUtils.dismissSafely(loadingDialog);
                    }
                }
                else
                {
                    AppUtils.dismissSafely(loadingDialog);

                    if (mCallback != null)
                    {
                        mCallback.onCompletedSearchKeywordRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerSearchResponse> call, Throwable t) {

                //로딩이미지 닫기
                AppUtils.dismissSafely(loadingDialog);

                if (t.toString() != null)
                {
                    if (mCallback != null)
                    {
                        mCallback.onCompletedSearchKeywordRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }
        };

        // enqueue returns at once and the result arrives only through the listener.
        call.enqueue(callback);

    }

    /**
     * Appends one new empty SearchKeywordDataSet to the body's own prefix list; the itemList
     * argument is left unchanged.
     */
    private void setSearchKeywordList(Response<ServerSearchResponse> response ,ArrayList<SearchKeywordDataSet> itemList) {

        Gson gson = new Gson();
        SearchKeywordDataSet item = new SearchKeywordDataSet();
        response.body().getPrefix().add(item);
    }


    /**
     * Receives the request number and the prefix list, which is empty rather than null on a 200
     * with no prefixes, or null on any failure.
     */
    public interface SearchKeywordRetrofitCallBackListener
    {
        public void onCompletedSearchKeywordRetrofitParsingDataProcess(int pResponseNumber, ArrayList<SearchKeywordDataSet> pData);
    }
}
