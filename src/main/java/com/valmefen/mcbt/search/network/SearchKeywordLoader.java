/*
 * Fetches keyword suggestions for a query from the search host and passes them to a Listener.
 * Unlike the other loaders, it attaches an OkHttpClient with 15 second connect, read and write
 * timeouts, so a stalled request ends in onFailure. On HTTP 200 the body's prefix list is
 * delivered, with null replaced by an empty list. A non-200 code, an exception while reading the
 * body or a failure delivers null. Every path dismisses the LoadingDialog created for this call.
 */
package com.valmefen.mcbt.search.network;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerSearchResponse;
import com.valmefen.mcbt.search.model.SearchKeywordDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SearchKeywordLoader {

    private Context context = null;
    private SearchKeywordLoader.Listener listener = null;
    private int count = -1;
    private Dialog dialog = null;

    public SearchKeywordLoader(final Context context, final SearchKeywordLoader.Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void load(final Context context, final HashMap<String, String> query, final boolean isShowLoading) {
        // The context passed here replaces the constructor's and supplies both the dialog and the
        // base URL string.
        this.context = context;

        dialog = new LoadingDialog(this.context);

        // 15 second timeouts on the client
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(15, TimeUnit.SECONDS)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        // Gives the anonymous callback access to the listener field.
        final SearchKeywordLoader loader = this;
        // The service is rebuilt on every load with the timeout client, against the search host
        // rather than the host the count and popular loaders use.
        final Interface service = new Retrofit.Builder().baseUrl(this.context.getString(R.string.OPEN_HOST_SEARCH_DOMAIN_SSL)).client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Interface.class);
        service.geSearchKeywordData(query).enqueue(new Callback<ServerSearchResponse>() {
            @Override
            public final void onResponse(final Call<ServerSearchResponse> call, final Response<ServerSearchResponse> response) {
                // Non-200 responses dismiss the dialog and report null to the listener.
                if (response.code() == 200) {
                    try {
                        ArrayList<SearchKeywordDataSet> items = new ArrayList<SearchKeywordDataSet>();
                        Gson gson = new Gson();
                        // The prefix list from the body is used as returned; a null body makes
                        // getPrefix throw, and the catch reports that as null.
                        items = response.body().getPrefix();
                        // A missing prefix list becomes an empty list, so the listener can tell no
                        // suggestions apart from a failure.
                        if(items == null) {
                            items = new ArrayList<SearchKeywordDataSet>();
                        }
                        if (loader.listener != null) {
                            loader.listener.onSuggestKeywordsLoaded(items);
                        }
                        AppUtils.dismissSafely(dialog);
                    } catch (Exception e) {
                        if (loader.listener != null) {
                            loader.listener.onSuggestKeywordsLoaded(null);
                        }
                        AppUtils.dismissSafely(dialog);
                    }
                } else {
                    AppUtils.dismissSafely(dialog);
                    if (loader.listener != null) {
                        loader.listener.onSuggestKeywordsLoaded(null);
                    }
                }
            }

            @Override
            public void onFailure(final Call<ServerSearchResponse> call, final Throwable t) {
                // Timeouts, connection errors and cancellations all end here: the dialog is
                // dismissed and null is reported.
                AppUtils.dismissSafely(dialog);
                if (t.toString() != null) {
                    if (loader.listener != null) {
                        loader.listener.onSuggestKeywordsLoaded(null);
                    }
                }
            }
        });

    }

    /**
     * onSuggestKeywordsLoaded receives an empty list when there are no suggestions and null for any failure.
     */
    public interface Listener {
        abstract void onSuggestKeywordsLoaded(ArrayList<SearchKeywordDataSet> items);
    }

}
