/*
 * Loads the user's my-page data from the server with Retrofit and hands the parsed result to a
 * listener. loadList may show a loading dialog, builds a Retrofit client, and queues getMyPageData
 * with the caller's query. The callback parses an HTTP 200 body through setMyPage into a
 * one-element list and passes it to the listener. Every other outcome, including a parse
 * exception, passes null instead, and the dialog is dismissed on every path.
 */
package com.valmefen.mcbt.slidingmenu.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.slidingmenu.model.MyPageDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyPageRetrofitController
{
    /** 마이페이지 HTTP 통신 Activity 콜백 리스너 */
    public interface MyPageRetrofitCallBackListener
    {
        void onCompletedMyPageRetrofitParsingDataProcess(int responseNumber,
                ArrayList<MyPageDataSet> itemList);
    }

    /**
     * Replaced by each loadList call; it supplies the dialog and the base URL string, and must be
     * an Activity when the dialog is requested.
     */
    private Context mContext = null;
    private MyPageRetrofitCallBackListener mCallback = null;
    /**
     * Passed to every listener call; the shown code never reassigns it, so listeners always
     * receive -1.
     */
    private int responseNumber = -1;

    /**
     * Rebuilt on each loadList call; the callbacks read this field when they run, so they dismiss
     * the dialog made by the most recent call.
     */
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public MyPageRetrofitController(Context context, MyPageRetrofitCallBackListener callback)
    {
        mContext = context;
        mCallback = callback;
    }

    /**
     * The context must be non-null, because getString is called on it even when no dialog is
     * shown. The request runs asynchronously, so this returns before the listener is called.
     */
    public void loadList(Context context, HashMap<String, String> query, boolean showLoadingDialog)
    {
        mContext = context;

        mLoadingDialog = new LoadingDialog(mContext);
        // The cast is evaluated only when showLoadingDialog is true and the context is non-null,
        // so a non-Activity context then throws ClassCastException before any request is sent.
        if (showLoadingDialog && mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing())
        {
            mLoadingDialog.show();
        }

        // A new client is built on every call, with its base URL read from a string resource and a
        // Gson converter that turns the JSON body into ServerResponse.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class); // 인터페이스 설정

        Call<ServerResponse> call = communicatorInterface.getMyPageData(query);

        Callback<ServerResponse> callback = new Callback<ServerResponse>()
        {
            // By default Retrofit on Android runs this on the main thread, which lets the listener
            // update views directly.
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response)
            {
                // Only HTTP 200 is parsed. Other codes dismiss the dialog and report null to the
                // listener.
                if (response.code() == 200)
                {
                    try
                    {
                        ArrayList<MyPageDataSet> itemList = new ArrayList<MyPageDataSet>();
                        Gson gson = new Gson();
                        // A null body, a null RESULT or a missing "I-POINT" key throws here and is
                        // handled by the catch below, so the listener gets null.
                        setMyPage(response, itemList);

                        if (mCallback != null)
                        {
                            // On success the listener runs before the dialog is dismissed. An
                            // exception thrown by the listener also reaches the catch, so it may
                            // be called a second time with null.
                            mCallback.onCompletedMyPageRetrofitParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    }
                    catch (Exception e)
                    {
                        if (mCallback != null)
                        {
                            mCallback.onCompletedMyPageRetrofitParsingDataProcess(responseNumber, null);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    }
                }
                else
                {
                    AppUtils.dismissSafely(mLoadingDialog);

                    if (mCallback != null)
                    {
                        mCallback.onCompletedMyPageRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t)
            {
                // Covers network and conversion failures with no HTTP response; the dialog is
                // closed before the listener is told.
                AppUtils.dismissSafely(mLoadingDialog);

                if (t.toString() == null)
                {
                }
                else
                {
                    if (mCallback != null)
                    {
                        mCallback.onCompletedMyPageRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }
        };

        call.enqueue(callback);
    }

    /**
     * 마이페이지 결과를 파싱하여 목록에 담는다.
     * 
     * @param response
     * @param itemList
     */
    private void setMyPage(Response<ServerResponse> response, ArrayList<MyPageDataSet> itemList)
    {
        MyPageDataSet item = new MyPageDataSet();
        Gson gson = new Gson();
        // Gson maps RESULT's JSON text onto MyPageDataSet; the freshly constructed item above is
        // discarded.
        item = gson.fromJson(response.body().getRESULT().toString(), MyPageDataSet.class);
        // I_POINT is set explicitly from the hyphenated "I-POINT" key instead of being left to
        // Gson's mapping. A missing key makes get return null, and toString then throws
        // NullPointerException.
        item.setI_POINT(response.body().getRESULT().get("I-POINT").toString());
        itemList.add(item);
    }
}
