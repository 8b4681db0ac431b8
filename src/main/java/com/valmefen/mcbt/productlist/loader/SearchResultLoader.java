/*
 * Runs a product search with Retrofit and hands the parsed ProductDataSet list, or null for a
 * non-200 status or a parse error, to a SearchResultCallback. Each load call stores its arguments,
 * may show its own loading dialog, builds a fresh Retrofit client and enqueues getSearchResult. A
 * network failure does not call the callback; it shows a dialog whose reload button repeats load
 * with the same context, params and progress setting, while the close button only dismisses it.
 */
package com.valmefen.mcbt.productlist.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerArrayResponse;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SearchResultLoader {

    /**
     * Replaced by each load call; the failure handler uses it for the retry dialog and its
     * strings.
     */
    Context context = null;
    /**
     * May be null, in which case results are dropped.
     */
    SearchResultCallback callback = null;
    private int pendingId = -1;
    Dialog progressDialog = null;
    /**
     * Set from the last load call.
     */
    boolean showProgress = false;
    HashMap<String, String> params;
    private AlertHelper alertHelper = null;

    /**
     * Gets the parsed list, or null when the status is not 200 or parsing fails; a network failure
     * does not reach it.
     */
    public interface SearchResultCallback {
        void onLoaded(ArrayList<ProductDataSet> products);
    }


    public SearchResultLoader(Context context, SearchResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * When showProgress is true the context must be an Activity because of the cast below; the
     * retry dialog repeats this call with the same three arguments.
     */
    public void load(final Context context, final HashMap<String, String> params, final boolean showProgress) {
        this.context = context;
        this.params = params;
        this.showProgress = showProgress;
        // One dialog per request: the screen can have two requests under way (a page and a sort).
        final Dialog progressDialog = new LoadingDialog(this.context);
        alertHelper = new AlertHelper(this.context);
        // The null test comes before the cast, and the dialog is shown only when asked for and the
        // activity is not finishing.
        if(showProgress && this.context != null && progressDialog != null && !((Activity)this.context).isFinishing()) {
            progressDialog.show();
        }

        // A new client on every call, with the base URL from a string resource and Gson converting
        // the body into ServerArrayResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface service = retrofit.create(Interface.class);
        Call<ServerArrayResponse> call = service.getSearchResult(params);
        // enqueue returns at once, so load ends before either handler runs.
        call.enqueue(new Callback<ServerArrayResponse>() {
            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Only HTTP 200 is parsed. For other statuses the dialog closes and the callback
                // gets null.
                if (response.code() == HttpURLConnection.HTTP_OK) { // HTTP_CODE == 200
                    ArrayList<ProductDataSet> mainProducts;
                    try {
                        mainProducts = new ArrayList<>();
                        // RESULT is turned back into JSON text and parsed into ProductDataSet
                        // objects; a null body or RESULT throws inside the try and ends in the
                        // catch.
                        mainProducts = new Gson().fromJson(response.body().getRESULT().toString(), new TypeToken<List<ProductDataSet>>() {}.getType());
                        if (callback != null) {
                            callback.onLoaded(mainProducts);
                        }
                        // Dismissed after the callback, so the dialog stays up while the caller
                        // takes in the results.
                        AppUtils.dismissSafely(progressDialog);

                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onLoaded(null);
                            AppUtils.dismissSafely(progressDialog);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onLoaded(null);
                    }
                    AppUtils.dismissSafely(progressDialog);
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                // The loading dialog closes before the retry prompt appears.
                AppUtils.dismissSafely(progressDialog);
                if (t.toString() != null) {
                    AlertHelper.showTwoButtonDialog((Context) SearchResultLoader.this.context,
                            SearchResultLoader.this.context.getString(R.string.delay_message),
                            SearchResultLoader.this.context.getString(R.string.reload_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int i) {
                                    MainActivity.isActive = false;
                                    // Repeats the search with this request's own arguments and
                                    // opens a new loading dialog if showProgress was set.
                                    load(context, params, showProgress);
                                }
                            },
                            SearchResultLoader.this.context.getString(R.string.close),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing gives the caller no result for this request; nothing
                                    // is retried.
                                    dialog.cancel();
                                }
                            });
                }
            }
        });

    }
}
