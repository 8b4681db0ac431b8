/*
 * Fetches the popular product list in one request and hands it to the listener. The list begins
 * with an empty placeholder entry, followed by each parsed product with its zero-based position
 * stored as its count. loadList optionally shows a loading dialog and enqueues the call, and on a
 * 200 response setPopularList builds the list. A non-200 status, a parsing exception or a network
 * failure reports null instead.
 */
package com.valmefen.mcbt.main.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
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

public class PopularListRetrofitController {
    private Context mContext = null;
    private PopularListRetrofitCallBackListener mCallback = null;

    /**
     * Never reassigned, so -1 is the result id passed on every listener call.
     */
    private int responseNumber = -1;
    private String mBannerId = null;
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;
    private AlertHelper mCommonDialog = null;
    public PopularListRetrofitController(Context context, PopularListRetrofitCallBackListener cb) {
        mContext = context;
        mCallback = cb;
    }

    /**
     * itemList is null after a non-200 status, a parsing exception or a network failure; otherwise
     * its size is the product count plus one.
     */
    public interface PopularListRetrofitCallBackListener {
        void onCompletedPopularListRetrofitParsingDataProcess(int resultId, ArrayList<PopularRetrofitDataSet> itemList);
    }

    /* 목록 불러오기 */
    public void loadList(final Context context, HashMap<String, String> query, boolean isDialog) {
        mContext = context;
        mLoadingDialog = new LoadingDialog(mContext);
        mCommonDialog = new AlertHelper(mContext);

        // The Activity cast runs only when a dialog is requested and the context is non-null; a
        // finishing Activity gets no dialog.
        if (isDialog && mContext != null && mLoadingDialog != null && !((Activity)mContext).isFinishing()) {
            mLoadingDialog.show();
        }

        // getString is called on the context with no null check, so loadList requires a non-null
        // context.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 서버 인터페이스 호출.
        Interface communicatorInterface = restAdapter.create(Interface.class);

        // The popular endpoint answers with a ServerArrayResponse whose RESULT is parsed whole as
        // a product array, not looked up by key.
        Call<ServerArrayResponse> call = communicatorInterface.getPopularData(query);
        call.enqueue(new Callback<ServerArrayResponse>() {
            // Callback 방식으로 통신결과 반환
            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Any status other than 200 dismisses the loading dialog and reports a null list to
                // the listener.
                if(response.code() == 200) {
                    try {
                        ArrayList<PopularRetrofitDataSet> itemList = new ArrayList<>();
                        setPopularList(response, itemList);

                        if (mCallback != null) {
                            mCallback.onCompletedPopularListRetrofitParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedPopularListRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else {
                    AppUtils.dismissSafely(mLoadingDialog);
                    if (mCallback != null) {
                        mCallback.onCompletedPopularListRetrofitParsingDataProcess(responseNumber, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                AppUtils.dismissSafely(mLoadingDialog);
                // A network failure only dismisses the dialog and reports null; no retry prompt is
                // shown from this class.
                if(t.toString() != null && mCallback != null) {
                    mCallback.onCompletedPopularListRetrofitParsingDataProcess(responseNumber, null);
                }
            }
        });
    }

    /* 조회 */
    private void setPopularList(Response<ServerArrayResponse> response, ArrayList<PopularRetrofitDataSet> itemList) {

        ArrayList<PopularRetrofitDataSet> tmpTopList = new ArrayList<>();
        PopularRetrofitDataSet item = new PopularRetrofitDataSet();
        TopRetrofitDataSet topItem = new TopRetrofitDataSet();

        // The placeholder is added before parsing, so index 0 holds a blank PopularRetrofitDataSet
        // and product k sits at index k + 1; with three products the list holds four entries.
        itemList.add(item);

        Gson gson = new Gson();

        ArrayList<PopularRetrofitDataSet> popularItems = gson.fromJson(response.body().getRESULT().toString(),
                new TypeToken<List<PopularRetrofitDataSet>>(){}.getType());

        int size = popularItems.size();
        for(int i= 0; i < size; i++ ) {
            item = new PopularRetrofitDataSet();
            item = popularItems.get(i);
            // The count is the product's zero-based position in the response, so three products
            // get 0, 1 and 2; the parsed objects are changed in place and added as they are.
            item.setTopCnt(i);

            itemList.add(item);
        }
    }
}
