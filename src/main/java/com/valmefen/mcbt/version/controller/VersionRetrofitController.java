/*
 * Fetches version data from the server with Retrofit and passes it to a listener as a list.
 * loadList can show a loading dialog, builds a Gson-backed Retrofit client for the host named in
 * string resources, and queues the request. The callback parses a 200 response through setRateList
 * and reports the list. It reports null instead on any other status, on a parsing exception or on
 * a network failure. Every outcome dismisses the dialog captured for that request, and calls
 * through one controller share its listener and its stored context and dialog fields.
 */
package com.valmefen.mcbt.version.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.version.model.VersionDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VersionRetrofitController {

    private Context mContext                = null;
    private VersionRetrofitCallBackListener mCallback = null;
    /**
     * Passed unchanged to the listener on every outcome; nothing in this class reassigns it, so
     * listeners always receive -1.
     */
    private int responseNumber              = -1;
    private Dialog mLoadingDialog           = null;
    private boolean mShowLoadingDialog      = false;

    public interface VersionRetrofitCallBackListener {
        void onCompletedVersionRetrofitParsingDataProcess(int responseNumber, ArrayList<VersionDataSet> itemList);
    }

    public VersionRetrofitController(Context context, VersionRetrofitCallBackListener _callback) {
        mContext = context;
        mCallback = _callback;
    }

    /**
     * Returns at once and delivers results later through the listener. The context given here
     * replaces the constructor's, and it must be an Activity when a dialog is requested because of
     * the cast below.
     */
    public void loadList(final Context context, HashMap<String, String> _params, boolean _loadingDialog) {
        mContext = context;
        mLoadingDialog = new LoadingDialog(mContext);
        // The callback captures this local rather than the field, so a later loadList call that
        // replaces mLoadingDialog cannot make this request dismiss the newer dialog.
        final Dialog loadingDialog = mLoadingDialog;

        if (_loadingDialog) {
            if (mContext != null && mLoadingDialog != null && !((Activity)mContext).isFinishing()) {
                mLoadingDialog.show();
            }
        }

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);

        Call<ServerResponse> call = communicatorInterface.getVersionData(_params);

        Callback<ServerResponse> callback = new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Only status 200 is parsed; any other status closes the dialog and the
                // listener receives null.
                if(response.code() == 200) {
                    try {
                        ArrayList<VersionDataSet> itemList = new ArrayList<>();
                        // setRateList adds exactly one element, so success yields a one-item list.
                        setRateList(response, itemList);
                        if (mCallback != null) { mCallback.onCompletedVersionRetrofitParsingDataProcess(responseNumber, itemList); }
                        AppUtils.dismissSafely(loadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) { mCallback.onCompletedVersionRetrofitParsingDataProcess(responseNumber, null); }
                        AppUtils.dismissSafely(loadingDialog);
                    }
                } else {
                    AppUtils.dismissSafely(loadingDialog);
                    if (mCallback != null) { mCallback.onCompletedVersionRetrofitParsingDataProcess(responseNumber, null); }
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                // On a network failure the listener receives null too.
                AppUtils.dismissSafely(loadingDialog);
                if (mCallback != null) { mCallback.onCompletedVersionRetrofitParsingDataProcess(responseNumber, null); }
            }
        };

        // enqueue runs the request off the calling thread. On Android, Retrofit delivers
        // onResponse and onFailure on the main thread, so the dialog and listener calls run there.
        call.enqueue(callback);
    }

    // Parses the "android" entry of the response result into a single version data set
    private void setRateList(Response<ServerResponse> response, ArrayList<VersionDataSet> itemList) {
        VersionDataSet dataSetList = new VersionDataSet();
        Gson gson = new Gson();
        // Turns the "android" entry back into text with toString and parses that into a
        // VersionDataSet. Any exception here reaches loadList's catch, which reports null.
        VersionDataSet dataSet = gson.fromJson(response.body().getRESULT().get("android").toString(), VersionDataSet.class);
        itemList.add(dataSet);
    }
}
