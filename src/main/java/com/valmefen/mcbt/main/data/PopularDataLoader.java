package com.valmefen.mcbt.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerArrayResponse;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads the first page of the popular ranking. The list handed to the listener starts with an
 * empty entry (the adapter's sort bar), then the items ranked 0, 1, 2 and so on.
 */
public final class PopularDataLoader {

    public interface PopularLoadListener {
        void onPopularFirstPageLoaded(ArrayList<PopularRetrofitDataSet> data);
    }

    private Context context = null;
    private PopularLoadListener listener = null;
    private Dialog loadingDialog = null;

    public PopularDataLoader(Context context, PopularLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * With showLoading set, context must be an Activity. A failed call or an unreadable reply
     * reaches the listener as null; other status codes don't reach it.
     */
    public final void requestPopularData(Context context, HashMap<String, String> params, boolean showLoading) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }

        call(context, params).enqueue(new Callback<ServerArrayResponse>() {
            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                AppUtils.dismissSafely(loadingDialog);
                if (listener != null) {
                    listener.onPopularFirstPageLoaded(response.code() == 200 ? parse(response, true) : null);
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                AppUtils.dismissSafely(loadingDialog);
                if (listener != null) {
                    listener.onPopularFirstPageLoaded(null);
                }
            }
        });
    }

    static Call<ServerArrayResponse> call(Context context, HashMap<String, String> params) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(Interface.class).getPopularData(params);
    }

    /**
     * The first page gets the leading empty entry and ranks 0, 1, 2...; later pages carry rank 11
     * on every item, which shows no rank badge. Null when the body can't be read.
     */
    static ArrayList<PopularRetrofitDataSet> parse(Response<ServerArrayResponse> response, boolean firstPage) {
        try {
            ArrayList<PopularRetrofitDataSet> items = new Gson().fromJson(response.body().getRESULT().toString(),
                    new TypeToken<ArrayList<PopularRetrofitDataSet>>(){}.getType());
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setTopCnt(firstPage ? i : 11);
            }
            if (firstPage) {
                items.add(0, new PopularRetrofitDataSet());
            }
            return items;
        } catch (Exception e) {
            return null;
        }
    }
}
