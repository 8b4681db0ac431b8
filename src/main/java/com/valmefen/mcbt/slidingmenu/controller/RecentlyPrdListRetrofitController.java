/*
 * Loads recently viewed products from the server with Retrofit and delivers them as a list to a
 * listener. loadList may show a loading dialog, builds a client with a Gson converter, and queues
 * getRecentPrdData with the caller's query. On HTTP 200 the callback deserializes the RESULT array
 * straight into RecentlyPrdDataSet objects. Non-200 codes, failures and parse exceptions report
 * null. Each callback dismisses the dialog created by its own call.
 */
package com.valmefen.mcbt.slidingmenu.controller;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RecentlyPrdListRetrofitController
{
    /** Main HTTP 통신 Activity 콜백 리스너 */
    public interface RecentlyPrdListRetrofitCallBackListener
    {
        void onCompletedRecentlyPrdListRetrofitParsingDataProcess(int responseNumber,
                ArrayList<RecentlyPrdDataSet> itemList);
    }

    private Context mContext = null;
    private RecentlyPrdListRetrofitCallBackListener mCallback = null;
    /**
     * Passed to every listener call and never reassigned, so listeners always see -1.
     */
    private int responseNumber = -1;

    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;

    public RecentlyPrdListRetrofitController(Context context, RecentlyPrdListRetrofitCallBackListener callback)
    {
        mContext = context;
        mCallback = callback;
    }

    /**
     * The context must be non-null for getString, and it must be an Activity when
     * showLoadingDialog is true because of the cast below. The method returns before the request
     * completes.
     */
    public void loadList(Context context, HashMap<String, String> query, boolean showLoadingDialog)
    {
        mContext = context;

        mLoadingDialog = new LoadingDialog(mContext);
        if (showLoadingDialog && mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing())
        {
            mLoadingDialog.show();
        }
        // Captured in a final local so each callback closes the dialog of its own call, even if a
        // later loadList replaces mLoadingDialog.
        final Dialog loadingDialog = mLoadingDialog;

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class); // 인터페이스 설정

        // Unlike the my-page call, this expects ServerArrayResponse, whose RESULT is deserialized
        // as a JSON array below.
        Call<ServerArrayResponse> call = communicatorInterface.getRecentPrdData(query);

        Callback<ServerArrayResponse> callback = new Callback<ServerArrayResponse>()
        {
            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response)
            {
                // Only HTTP 200 is parsed. Other codes dismiss the dialog and report null to the
                // listener.
                if (response.code() == 200)
                {
                    try
                    {
                        ArrayList<RecentlyPrdDataSet> itemList = new ArrayList<RecentlyPrdDataSet>();
                        Gson gson = new Gson();
                        // The empty list made above is replaced. Gson builds an ArrayList for a
                        // List type, which this assignment requires. If RESULT serializes to JSON
                        // null, fromJson returns null and the listener receives null on this
                        // success path.
                        itemList = gson.fromJson(response.body().getRESULT().toString(),
                                new TypeToken<List<RecentlyPrdDataSet>>(){}.getType());

                        if (mCallback != null)
                        {
                            // Runs before the dialog is dismissed. If the listener throws, the
                            // catch calls it again with null.
                            mCallback.onCompletedRecentlyPrdListRetrofitParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(loadingDialog);
                    }
                    catch (Exception e)
                    {
                        if (mCallback != null)
                        {
                            mCallback.onCompletedRecentlyPrdListRetrofitParsingDataProcess(responseNumber, null);
                        }
                        AppUtils.dismissSafely(loadingDialog);
                    }
                }
                else
                {
                    // For any non-200 code, such as 404 or 500, the body is not read and the
                    // listener gets null.
                    AppUtils.dismissSafely(loadingDialog);

                    if (mCallback != null)
                    {
                        mCallback.onCompletedRecentlyPrdListRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t)
            {
                // Reached on transport or conversion errors with no HTTP response; the dialog
                // closes first, then the listener receives null.
                AppUtils.dismissSafely(loadingDialog);

                if (t.toString() == null)
                {
                }
                else
                {
                    if (mCallback != null)
                    {
                        mCallback.onCompletedRecentlyPrdListRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }
        };

        call.enqueue(callback);
    }

    /**
     * 최근 본 상품 결과를 파싱하여 목록에 담는다.
     * 
     * @param response
     * @param itemList
     */
    private void setLeftMenuList(Response<ServerArrayResponse> response, ArrayList<RecentlyPrdDataSet> itemList)
    {
        // The list is deserialized into a temporary ArrayList and then appended element by
        // element, so existing entries in the caller's itemList are kept and its reference is
        // unchanged.
        ArrayList<RecentlyPrdDataSet> res = new ArrayList<RecentlyPrdDataSet>();
        Gson gson = new Gson();
        res = gson.fromJson(response.body().getRESULT().toString(),
                new TypeToken<List<RecentlyPrdDataSet>>(){}.getType());
        int size = res.size();
        for (int i = 0; i < size; i++)
        {
            itemList.add(res.get(i));
        }
    }
}
