/*
 * Reuses PopularDataLoader's call builder and parser with firstPage false, so every item gets rank
 * 11 and no sort-bar entry is added at the front. A 200 reply is parsed and handed on, and any
 * other status hands on null. A network failure never reaches the listener: it only shows a
 * two-button dialog whose retry button runs the whole request again.
 */
package com.valmefen.mcbt.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.ServerArrayResponse;
import com.valmefen.mcbt.main.model.PopularRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads a further page of the popular ranking. On a network failure it offers a retry dialog
 * that repeats the same request.
 */
public final class PopularDataFetcher {

    public interface PopularFetchListener {
        void onPopularLoaded(ArrayList<PopularRetrofitDataSet> data);
    }

    private Context context = null;
    private PopularFetchListener listener = null;
    private Dialog loadingDialog = null;

    public PopularDataFetcher(Context context, PopularFetchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void requestPopularData(final Context context, final HashMap<String, String> params, final boolean showLoading) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        // The final local pins the dialog this request created, so these callbacks dismiss that
        // dialog even after a retry has replaced the field.
        final Dialog loadingDialog = this.loadingDialog;
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }

        PopularDataLoader.call(context, params).enqueue(new Callback<ServerArrayResponse>() {
            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                AppUtils.dismissSafely(loadingDialog);
                if (listener != null) {
                    // A body that can't be read also gives null, returned by parse.
                    listener.onPopularLoaded(response.code() == 200 ? PopularDataLoader.parse(response, false) : null);
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                AppUtils.dismissSafely(loadingDialog);
                AlertHelper.showTwoButtonDialog(context, context.getString(R.string.delay_message),
                        context.getString(R.string.reload_message), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // MainActivity.isActive is cleared before the retry starts.
                                MainActivity.isActive = false;
                                // Each retry repeats the request with the same context, params and
                                // showLoading, and makes a new dialog and a new callback; the
                                // number of retries has no limit.
                                requestPopularData(context, params, showLoading);
                            }
                        }, context.getString(R.string.close), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing only cancels the dialog, and the listener is never told
                                // the page failed.
                                dialog.cancel();
                            }
                        });
            }
        });
    }
}
