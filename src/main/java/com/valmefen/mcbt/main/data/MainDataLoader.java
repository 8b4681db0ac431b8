/*
 * Fetches the home screen's main data through Retrofit and hands the built banner rows to a
 * MainDataListener. load stores the context, query map and loading flag in package-private fields,
 * may show a loading dialog, then enqueues the call with a MainDataResponseHandler. The handler
 * and RetryClickListener read those fields back, so a retry repeats the last load with the same
 * context, parameters and loading flag.
 */
package com.valmefen.mcbt.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class MainDataLoader {

    /**
     * Called from the response handler with the built rows, or with null when the status is not
     * 200 or parsing throws.
     */
    public interface MainDataListener {
        void onDataLoaded(ArrayList<BannerRetrofitDataSet> dataSets);
    }
    
    /**
     * Kept from the last load so a retry can send the same query again.
     */
    HashMap<String, String> queryParams = null;
    Context context = null;
    MainDataListener listener = null;

    private int state = -1;
    Dialog loadingDialog = null;
    boolean showLoading = false;

    private AlertHelper commonDialog = null;

    public MainDataLoader(Context context, MainDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each call builds a new OkHttp client and Retrofit instance. The request runs asynchronously,
     * and load returns as soon as it is enqueued.
     */
    public final void load(Context context, HashMap<String, String> queryParams, boolean showLoading) {

        this.context = context;
        this.queryParams = queryParams;
        this.showLoading = showLoading;

        // A new dialog is made on every call. Each request's handler dismisses the one made for
        // that request.
        loadingDialog = new LoadingDialog(this.context);

        commonDialog = new AlertHelper(this.context);
        // The context is cast to Activity here, so with showLoading set it must be an Activity.
        if (showLoading && context != null && loadingDialog != null && !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }

        // both timeouts: 20 seconds
        final OkHttpClient okc = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = null;
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .client(okc)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface mainDataService = retrofit.create(Interface.class);
        Call<ServerResponse> call = mainDataService.getMainData(queryParams);
        // The handler copies loadingDialog when it is constructed, so it has to be built after the
        // dialog is assigned above.
        call.enqueue(new MainDataResponseHandler(this));
    }
}
