/*
 * Loads popular search keywords and reports them to a listener as main.model SearchDataSet items.
 * loadList optionally shows a loading dialog, builds a Retrofit client on the shared host string
 * and enqueues the popular-keyword request. The anonymous Callback closes that dialog and calls
 * the listener on each outcome. On status 200, setSearchPopularList reads the keywords array from
 * RESULT and wraps each string in its own item; every failure reports null.
 */
package com.valmefen.mcbt.search.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.model.SearchDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SearchPopularRetrofitController
{
    private Context mContext = null;
    private SearchPopularRetrofitCallBackListener mCallback = null;
    /**
     * Never reassigned in this class, so every listener call passes -1.
     */
    private int responseNumber = -1;
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public SearchPopularRetrofitController(Context pContext, SearchPopularRetrofitCallBackListener pListener)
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
            // The context is cast to Activity, so a shown dialog needs an Activity context.
            if (mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
                mLoadingDialog.show();
            }
        }

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create()).build();

        Interface communicatorInterface = restAdapter.create(Interface.class);

        Call<ServerResponse> call = communicatorInterface.geSearchPopularData(options);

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

                        // Any exception while parsing skips the listener call below and reaches
                        // the catch, which reports null.
                        setSearchPopularList(response, itemList);

                        if (mCallback != null)
                        {
                            // The listener runs before the dialog closes; if the listener throws,
                            // the catch calls it again with null.
                            mCallback.onCompletedSearchPopularRetrofitParsingDataProcess(responseNumber, itemList);
                        }

                        AppUtils.dismissSafely(loadingDialog);
                    }
                    catch(Exception pException)
                    {
                        if (mCallback != null)
                        {
                            mCallback.onCompletedSearchPopularRetrofitParsingDataProcess(responseNumber, null);
                        }

                        AppUtils.dismissSafely(loadingDialog);
                    }
                }
                else
                {
                    AppUtils.dismissSafely(loadingDialog);

                    if (mCallback != null)
                    {
                        mCallback.onCompletedSearchPopularRetrofitParsingDataProcess(responseNumber, null);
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
                        mCallback.onCompletedSearchPopularRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }
        };

        call.enqueue(callback);

    }

    /**
     * Items are added in the array's order, each with only its search query set. For example,
     * keywords ["a","b"] gives two items with queries a then b, and an empty array gives an empty
     * list.
     */
    private void setSearchPopularList(Response<ServerResponse> response ,ArrayList<SearchDataSet> itemList) {

        Gson gson = new Gson();
        SearchDataSet item = new SearchDataSet();

        // The TypeToken keeps the List<String> element type that erasure would drop. A missing
        // keywords member makes get return null and throw NullPointerException, and a non-array
        // value makes getAsJsonArray throw; both reach the caller's catch.
        List<String> arr = gson.fromJson(response.body().getRESULT().get("keywords").getAsJsonArray().toString(),new TypeToken<List<String>>() {}.getType());

        int size = arr.size();
        for(int i=0; i<size; i++)
        {
            // A fresh object per keyword is needed; reusing one would leave every entry pointing
            // at the last query.
            item  = new SearchDataSet();
            item.setSearchquery(arr.get(i));

            itemList.add(item);
        }
    }


    /**
     * Receives the request number and one item per keyword, or null after a non-200 code, an
     * exception or a network failure.
     */
    public interface SearchPopularRetrofitCallBackListener
    {
        public void onCompletedSearchPopularRetrofitParsingDataProcess(int pResponseNumber, ArrayList<SearchDataSet> pData);
    }
}
