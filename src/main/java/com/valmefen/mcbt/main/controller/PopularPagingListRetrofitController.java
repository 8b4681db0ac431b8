/*
 * Fetches a further page of popular products and hands the listener the parsed products in
 * response order, each with its count set to the fixed value 11 and with no placeholder entry.
 * loadList saves the query and the dialog flag, optionally shows a loading dialog and enqueues the
 * call. On a 200 response setPopularList builds the list, while a non-200 status or a parsing
 * exception reports null. A network failure instead offers a retry dialog that calls loadList
 * again with the saved arguments.
 */
package com.valmefen.mcbt.main.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerArrayResponse;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PopularPagingListRetrofitController {
    private Context mContext = null;
    private PopularPagingListRetrofitCallBackListener mCallback = null;

    /**
     * Never reassigned, so every listener call passes -1 as the result id.
     */
    private int responseNumber = -1;
    private String mBannerId = null;
    private Dialog mLoadingDialog = null;
    /**
     * mQuery and mShowLoadingDialog are read only by the retry button, which repeats the last
     * request with the same arguments.
     */
    private HashMap<String, String>mQuery;
    private boolean mShowLoadingDialog = false;
    private AlertHelper mCommonDialog = null;
    public PopularPagingListRetrofitController(Context context, PopularPagingListRetrofitCallBackListener cb) {
        mContext = context;
        mCallback = cb;
    }

    /**
     * The listener receives null after a non-200 status or a parsing exception, but is not called
     * at all when the request itself fails.
     */
    public interface PopularPagingListRetrofitCallBackListener {
        void onCompletedPopularPagingListRetrofitParsingDataProcess(int resultId, ArrayList<PopularRetrofitDataSet> itemList);
    }

    /* 목록 불러오기 */
    public void loadList(final Context context, HashMap<String, String> query, boolean isDialog) {
        mContext = context;
        mQuery = query;
        mShowLoadingDialog = isDialog;
        // Both dialogs are recreated on every call; each request's callbacks dismiss the loading
        // dialog that was created for that request.
        mLoadingDialog = new LoadingDialog(mContext);
        final Dialog loadingDialog = mLoadingDialog;
        mCommonDialog = new AlertHelper(mContext);

        // The Activity cast runs only when a dialog is requested and the context is non-null; a
        // finishing Activity gets no dialog.
        if (isDialog && mContext != null && mLoadingDialog != null && !((Activity)mContext).isFinishing()) {
            mLoadingDialog.show();
        }

        // The context is dereferenced here without a null check, so loadList requires a non-null
        // context.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 서버 인터페이스 호출.
        Interface communicatorInterface = restAdapter.create(Interface.class);

        // Same getPopularData endpoint as PopularListRetrofitController; this class differs in how
        // the parsed result is shaped.
        Call<ServerArrayResponse> call = communicatorInterface.getPopularData(query);
        call.enqueue(new Callback<ServerArrayResponse>() {
            // Callback 방식으로 통신결과 반환
            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Any status other than 200 dismisses the loading dialog and passes null to the
                // listener.
                if(response.code() == 200) {
                    try {
                        ArrayList<PopularRetrofitDataSet> itemList = new ArrayList<>();
                        setPopularList(response, itemList);

                        if (mCallback != null) {
                            mCallback.onCompletedPopularPagingListRetrofitParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(loadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedPopularPagingListRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(loadingDialog);
                        }
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onCompletedPopularPagingListRetrofitParsingDataProcess(responseNumber, null);
                    }
                    AppUtils.dismissSafely(loadingDialog);
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                AppUtils.dismissSafely(loadingDialog);

                // The listener is not called here; the user either retries or closes the prompt,
                // and closing leaves the listener without a result for this request.
                if(t.toString() != null) {
                    mCommonDialog.showTwoButtonDialog(mContext,
                            mContext.getString(R.string.delay_message),
                            mContext.getString(R.string.reload_message)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 인터넷 미연결인 경우
                                    MainActivity.isActive = false;
                                    // The retry reuses the saved query and dialog flag and runs
                                    // all of loadList again, so it creates new dialogs and a new
                                    // Retrofit instance; a further failure shows this prompt
                                    // again.
                                    loadList(mContext, mQuery, mShowLoadingDialog);
                                }
                            }, mContext.getString(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancelling only closes the prompt; no request is made and
                                    // the listener is not called.
                                    dialog.cancel();
                                }
                            });
                }
            }
        });
    }

    /* 조회 */
    private void setPopularList(Response<ServerArrayResponse> response, ArrayList<PopularRetrofitDataSet> itemList) {

        ArrayList<PopularRetrofitDataSet> tmpTopList = new ArrayList<>();
        PopularRetrofitDataSet item = new PopularRetrofitDataSet();
        TopRetrofitDataSet topItem = new TopRetrofitDataSet();

        Gson gson = new Gson();

        // RESULT is parsed whole as a product array, and no placeholder is added first, so product
        // k sits at index k.
        ArrayList<PopularRetrofitDataSet> popularItems = gson.fromJson(response.body().getRESULT().toString(),
                new TypeToken<List<PopularRetrofitDataSet>>(){}.getType());

        int size = popularItems.size();
        for(int i= 0; i < size; i++ ) {
            item = new PopularRetrofitDataSet();
            item = popularItems.get(i);
            // Every product on this page gets the same count 11 rather than its position; with
            // three products all three carry 11.
            item.setTopCnt(11);

            itemList.add(item);
        }
    }
}
