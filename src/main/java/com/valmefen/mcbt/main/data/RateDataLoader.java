/*
 * Fetches rate data and hands it to a RateDataListener as a one-element list. load keeps the
 * context, may show a loading dialog, then enqueues a Retrofit call whose anonymous callback wraps
 * the result code and result of a status-200 body into a MainRateDataSet. Unlike the main-data
 * loader, it uses Retrofit's default client, keeps no query parameters and offers no retry.
 * Transport failures close the dialog and pass null to the listener.
 */
package com.valmefen.mcbt.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerStringResponse;
import com.valmefen.mcbt.main.model.MainRateDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RateDataLoader {

    public interface RateDataListener {
        void onRateLoaded(ArrayList<MainRateDataSet> data);
    }

    private Context context = null;
    private RateDataListener listener = null;
    private int state = -1;
    /**
     * Replaced on each load. The callback reads this field when it runs, not when the call is
     * made.
     */
    private Dialog loadingDialog = null;

    public RateDataLoader(Context context, RateDataListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * strAgent goes to the service's getRateData together with the query map. The call is
     * asynchronous, and load returns once it is enqueued.
     */
    public final void load(Context context, String strAgent, HashMap<String, String> queryParams, boolean showLoading) {
        this.context = context;
        loadingDialog = new LoadingDialog(this.context);
        // Shown only when requested and when the context, cast to Activity, is not finishing.
        if (showLoading && context != null && loadingDialog != null && !((Activity) context).isFinishing())
                loadingDialog.show();

        // Lets the anonymous callback reach this loader's listener.
        final RateDataLoader loader = this;

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface mainDataService = retrofit.create(Interface.class);

        Call<ServerStringResponse> call = mainDataService.getRateData(strAgent, queryParams);

        call.enqueue(new Callback<ServerStringResponse>() {

            @Override
            public final void onResponse(Call<ServerStringResponse> call, Response<ServerStringResponse> response) {
                // Only status 200 is parsed. Other codes and transport failures close the dialog
                // and pass null to the listener.
                if (response.code() == 200) {
                    try {
                        /*
                        1. 환율 데이터 파싱
                        */
                        //환율데이터 셋
                        ArrayList<MainRateDataSet> rateDataSets = new ArrayList<>();
                        MainRateDataSet mainRateDataSet = new MainRateDataSet();
                        // The numeric result code is stored as its decimal string; a code of 0
                        // becomes "0".
                        mainRateDataSet.setCode(Integer.toString(response.body().getRESULT_CODE()));
                        // The RESULT value is stored as given, with no further parsing.
                        mainRateDataSet.setRate(response.body().getRESULT());
                        rateDataSets.add(mainRateDataSet);

                        if (loader.listener != null) {
                            loader.listener.onRateLoaded(rateDataSets);
                        }
                    } catch (Exception e) {
                        // On a parse error the listener gets null and the dialog is closed, and
                        // the return skips the dismissal below.
                        if (loader.listener != null) {
                            loader.listener.onRateLoaded(null);
                        }
                        try {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                        }
                        return;
                    }
                    // On success the dialog is dismissed after the listener runs, and any
                    // exception from dismiss is ignored.
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                } else {
                    // On this path the dialog closes before the listener is told, the reverse of
                    // the success path.
                    if (loadingDialog != null) {
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (loader.listener != null) {
                        loader.listener.onRateLoaded(null);
                    }
                }
            }


            // The listener still receives null here, and the user gets no retry prompt.
            @Override
            public final void onFailure(Call<ServerStringResponse> call, Throwable t) {
                if (loadingDialog != null) {
                    try {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
                if (loader.listener != null) {
                    loader.listener.onRateLoaded(null);
                }
                t.toString();
            }
        });
    }
}
