/*
 * Requests search count data through Retrofit with a Gson converter and hands the parsed result to
 * a Listener. load can show a LoadingDialog, builds a new service against the host named by a
 * string resource, and enqueues the call. The callback parses the RESULT field into one
 * SearchDataSet and passes a one-element list. It passes null on a non-200 code, a parse exception
 * or a network failure. Each path dismisses the dialog through AppUtils.dismissSafely.
 */
package com.valmefen.mcbt.search.network;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.search.model.SearchDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SearchCountLoader {
    private Context context = null;
    private Listener listener = null;
    private int loadCount = -1;
    private Dialog dialog = null;

    public SearchCountLoader(final Context context, final Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void load(final Context context, final HashMap<String, String> query, final boolean isShowLoading) {
        // The context given to load replaces the constructor's; it supplies the dialog, the
        // Activity check and the base URL.
        this.context = context;
        // A new dialog is created on every call and stored in the field that the callback
        // dismisses.
        dialog = new LoadingDialog(this.context);
        // When isShowLoading is set, the cast requires the context to be an Activity; the dialog
        // is shown only while that Activity is not finishing.
        if (isShowLoading && this.context != null && dialog != null &&!((Activity) this.context).isFinishing()) {
            dialog.show();
        }
        // Lets the anonymous callback reach this loader's listener field.
        final SearchCountLoader loader = this;
        final Interface service = new Retrofit.Builder().baseUrl(this.context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Interface.class);
        service.getSearchCountData(query).enqueue(new Callback<ServerResponse>() {
            @Override
            public final void onResponse(final Call<ServerResponse> call, final Response<ServerResponse> response) {
                // Only HTTP 200 is parsed; any other code dismisses the dialog and reports null to
                // the listener.
                if (response.code() == 200) {
                    try {
                        ArrayList<SearchDataSet> items = new ArrayList<SearchDataSet>();
                        Gson gson = new Gson();
                        SearchDataSet searchData = new SearchDataSet();
                        // RESULT is turned back into JSON text and parsed into SearchDataSet; a
                        // null body or malformed JSON throws and lands in the catch, which reports
                        // null.
                        searchData = gson.fromJson(response.body().getRESULT().toString(), SearchDataSet.class);
                        items.add(searchData);
                        if (loader.listener != null) {
                            loader.listener.onSearchCountLoaded(items);
                        }
                        // The dialog is dismissed only after the listener returns, so the listener
                        // runs while the dialog is still up.
                        AppUtils.dismissSafely(dialog);
                    } catch (Exception e) {
                        if (loader.listener != null) {
                            loader.listener.onSearchCountLoaded(null);
                        }
                        AppUtils.dismissSafely(dialog);
                    }
                } else {
                    AppUtils.dismissSafely(dialog);
                    if (loader.listener != null) {
                        loader.listener.onSearchCountLoaded(null);
                    }
                }
            }

            @Override
            public void onFailure(final Call<ServerResponse> call, final Throwable t) {
                AppUtils.dismissSafely(dialog);
                if (t.toString() != null) {
                    if (loader.listener != null) {
                        loader.listener.onSearchCountLoaded(null);
                    }
                }
            }
        });

    }

    /**
     * Receives a list with exactly one SearchDataSet on success, or null for any failure.
     */
    public interface Listener {
        abstract void onSearchCountLoaded(ArrayList<SearchDataSet> items);
    }
}
