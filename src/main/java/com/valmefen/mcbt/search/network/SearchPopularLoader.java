/*
 * Loads popular search keywords and delivers them to a Listener as SearchDataSet rows whose search
 * query holds each keyword, the shape SearchPopularAdapter displays. load builds a Retrofit
 * service against the host named by a string resource and enqueues the request. On HTTP 200 the
 * keywords array in RESULT is read as a list of strings. On a non-200 code, any exception while
 * parsing or a network failure, the listener gets null. The dialog created here is dismissed on
 * every path.
 */
package com.valmefen.mcbt.search.network;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.model.SearchDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SearchPopularLoader {
    private Context context = null;
    private Listener listener = null;
    private int loadCount = -1;
    private Dialog dialog = null;

    public SearchPopularLoader(final Context context, final Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public final void load(final Context context, final HashMap<String, String> query, final boolean isShowLoading) {
        this.context = context;
        // Stored in the field that the callback later dismisses on every outcome.
        dialog = new LoadingDialog(this.context);
        final SearchPopularLoader loader = this;
        final Interface service = new Retrofit.Builder().baseUrl(this.context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Interface.class);
        service.geSearchPopularData(query).enqueue(new Callback<ServerResponse>() {
            @Override
            public final void onResponse(final Call<ServerResponse> call, final Response<ServerResponse> response) {
                // Only HTTP 200 is parsed; other codes dismiss the dialog and report null to the
                // listener.
                if (response.code() == 200) {
                    try {
                        ArrayList<SearchDataSet> items = new ArrayList<SearchDataSet>();
                        Gson gson = new Gson();
                        SearchDataSet searchData = new SearchDataSet();
                        // The keywords member is re-serialized and parsed with a TypeToken as
                        // List<String>; if it is absent or not an array, or the body is null, an
                        // exception is thrown and caught, and the listener gets null.
                        List<String> list = gson.fromJson(response.body().getRESULT().get("keywords").getAsJsonArray().toString(), new TypeToken<List<String>>() {}.getType());

                        // For example, keywords ["summer","coat"] yields two SearchDataSet items
                        // with search queries "summer" and "coat", in that order; an empty array
                        // yields an empty list, not null.
                        for(int i = 0; i < list.size(); i++) {
                            // A new instance per keyword keeps each list entry a distinct object.
                            searchData = new SearchDataSet();
                            searchData.setSearchquery(list.get(i));
                            items.add(searchData);
                        }
                        if (loader.listener != null) {
                            loader.listener.onResult(items);
                        }
                        AppUtils.dismissSafely(dialog);
                    } catch (Exception e) {
                        if (loader.listener != null) {
                            loader.listener.onResult(null);
                        }
                        AppUtils.dismissSafely(dialog);
                    }
                } else {
                    AppUtils.dismissSafely(dialog);
                    if (loader.listener != null) {
                        loader.listener.onResult(null);
                    }
                }
            }

            @Override
            public void onFailure(final Call<ServerResponse> call, final Throwable t) {
                AppUtils.dismissSafely(dialog);
                if (t.toString() != null) {
                    if (loader.listener != null) {
                        loader.listener.onResult(null);
                    }
                }
            }
        });

    }

    /**
     * onResult gets the keyword rows on success, possibly empty, and null for any failure.
     */
    public interface Listener {
        abstract void onResult(ArrayList<SearchDataSet> items);
    }
}
