/*
 * Sends one search-count request per loadList call and passes the parsed result to a listener.
 * loadList optionally shows a loading dialog, builds a Retrofit client for the host string
 * resource and enqueues the request. The anonymous Callback closes that dialog and calls the
 * listener on every outcome. On status 200, setSearchCountList turns the body's RESULT object into
 * a single SearchDataSet; every failure reports null instead of a list.
 */
package com.valmefen.mcbt.search.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.search.model.SearchDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchCountRetrofitController
{
    private Context mContext = null;
    private SearchCountRetrofitCallBackListener mCallback = null;
    /**
     * Never reassigned in this class, so every listener call passes -1.
     */
    private int responseNumber = -1;
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public SearchCountRetrofitController(Context pContext, SearchCountRetrofitCallBackListener pListener)
    {
        mContext = pContext;
        mCallback = pListener;
    }

    /**
     * Each call replaces mContext and creates a new LoadingDialog; each request's callbacks close
     * their own dialog. When a dialog is requested, the context must be an Activity because it is
     * cast to one.
     */
    public void loadList(Context pContext , HashMap<String, String> options, boolean pShowLoadingDialog)
    {

        mContext = pContext;
        mLoadingDialog = new LoadingDialog(mContext);
        // The callbacks capture this local rather than the field, so a later loadList that
        // replaces mLoadingDialog cannot make an earlier request close the newer dialog.
        final Dialog loadingDialog = mLoadingDialog;

        //로딩이미지 생성
        if(pShowLoadingDialog) {
            if (mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
                mLoadingDialog.show();
            }
        }

        // getString is called on the context without a null check, so the context must be non-null
        // even when no dialog is shown.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create()).build();

        Interface communicatorInterface = restAdapter.create(Interface.class);

        Call<ServerResponse> call = communicatorInterface.getSearchCountData(options);

        Callback<ServerResponse> callback = new Callback<ServerResponse>()
        {

            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response)
            {
                // Only status 200 is parsed. Any other code closes the dialog and reports a
                // null list to the listener.
                if(response.code() == 200)
                {
                    try
                    {

                        ArrayList<SearchDataSet> itemList = new ArrayList<>();

                        // Any exception while parsing, such as a null body, skips the listener
                        // call below and reaches the catch, which reports null.
                        setSearchCountList(response, itemList);

                        if (mCallback != null)
                        {
                            // On success the list holds exactly one item. The listener runs before
                            // the dialog closes; if the listener throws, the catch calls it again
                            // with null.
                            mCallback.onCompletedSearchCountRetrofitParsingDataProcess(responseNumber, itemList);
                        }

                        AppUtils.dismissSafely(loadingDialog);
                    }
                    catch(Exception pException)
                    {
                        if (mCallback != null)
                        {
                            mCallback.onCompletedSearchCountRetrofitParsingDataProcess(responseNumber, null);
                        }

                        AppUtils.dismissSafely(loadingDialog);
                    }
                }
                else
                {
                    AppUtils.dismissSafely(loadingDialog);

                    if (mCallback != null)
                    {
                        mCallback.onCompletedSearchCountRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {

                //로딩이미지 닫기
                AppUtils.dismissSafely(loadingDialog);

                if (t.toString() != null)
                {
                    if (mCallback != null)
                    {
                        mCallback.onCompletedSearchCountRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }
        };

        // enqueue returns at once and the callback fires later, so the caller gets no result from
        // loadList itself.
        call.enqueue(callback);

    }

    /**
     * A null body or null RESULT throws NullPointerException here, which the caller's catch turns
     * into a null report.
     */
    private void setSearchCountList(Response<ServerResponse> response ,ArrayList<SearchDataSet> itemList) {

        Gson gson = new Gson();
        SearchDataSet item = new SearchDataSet();
        item = gson.fromJson(response.body().getRESULT().toString(), SearchDataSet.class);
        itemList.add(item);
    }


    /**
     * Receives the request number and the parsed list, or null after a non-200 code, an exception
     * or a network failure.
     */
    public interface SearchCountRetrofitCallBackListener
    {
        public void onCompletedSearchCountRetrofitParsingDataProcess(int pResponseNumber, ArrayList<SearchDataSet> pData);
    }
}
