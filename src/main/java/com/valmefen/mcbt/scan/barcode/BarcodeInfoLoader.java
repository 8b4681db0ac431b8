/*
 * Fetches barcode details from the server asynchronously and hands them to a ResultListener as a
 * list of CameraDataSet. Each fetchBarcodeInfo call builds a Retrofit client, sends the params
 * through getBarcordInfoData and can show a LoadingDialog while waiting. The RESULT field is
 * re-parsed with Gson into one CameraDataSet. Every outcome notifies the listener and dismisses
 * the dialog.
 */
package com.valmefen.mcbt.scan.barcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.scan.model.CameraDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class BarcodeInfoLoader {

    public interface ResultListener
    {
        void onBarcodeInfoLoaded(ArrayList<CameraDataSet> result);
    }

    private Context context = null;

    private ResultListener listener = null;

    private int state = -1;
    /**
     * A new dialog is created on every fetch even when it is not shown, and the callbacks dismiss
     * whichever dialog this field holds when they run.
     */
    private Dialog dialog = null;

    public BarcodeInfoLoader(Context context, ResultListener listener) {
        this.context  = context;
        this.listener = listener;
    }


    /**
     * With loadingProcess set, the context must be an Activity, since it is cast to check
     * isFinishing. It replaces the constructor's context.
     */
    public final void fetchBarcodeInfo(Context context,HashMap<String, String> params,boolean loadingProcess) {
        this.context  = context;

        dialog = new LoadingDialog(this.context);
        // loadingProcess is tested first, so a non-Activity context is only cast when a dialog is
        // wanted.
        if(loadingProcess && this.context  != null && dialog != null && !((Activity) this.context ).isFinishing()){
            dialog.show();
        }

        Retrofit retrofit;

            // A new Retrofit client is built on each call, and its base URL is read from a string
            // resource.
            retrofit = new Retrofit.Builder()
                    .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

        Interface retrofitinfo = retrofit.create(Interface.class);
        Call<com.valmefen.mcbt.common.retrofit.ServerResponse> call = retrofitinfo.getBarcordInfoData(params);
        // enqueue returns at once, and the result arrives later through one of the two callbacks.
        call.enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Only status 200 counts as success; any other code, including other 2xx codes,
                // goes to the else branch.
                if( response.code() == 200) {
                    try {
                        ArrayList<CameraDataSet> result = new ArrayList<CameraDataSet>();
                        Gson gson = new Gson();
                        CameraDataSet mdata = new CameraDataSet();
                        // The list passed on always holds exactly one item. A null list means no
                        // result could be loaded.
                        mdata = gson.fromJson(response.body().getRESULT().toString(), CameraDataSet.class);
                        result.add(mdata);

                        // This call sits inside the try, so an exception thrown by the listener is
                        // also caught, and the listener is then called again with null.
                        if (listener != null) listener.onBarcodeInfoLoaded(result);

                        AppUtils.dismissSafely(dialog);
                    }
                    catch (Exception e) {
                        if (listener != null) listener.onBarcodeInfoLoaded(null);
                        AppUtils.dismissSafely(dialog);
                    }
                }
                else {
                    // The dialog is closed and the listener gets a null list.
                    if (listener != null) listener.onBarcodeInfoLoaded(null);
                    AppUtils.dismissSafely(dialog);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // This runs when the request fails without a response, such as on a network error,
                // and it is handled the same way as a non-200 status.
                if (listener != null) listener.onBarcodeInfoLoaded(null);
                AppUtils.dismissSafely(dialog);
            }
        });
    }




}
