/*
 * Fetches the user's recently viewed products with Retrofit and hands them to a RecentListCallback
 * as a LinkedList of RecentlyPrdDataSet. Each load call may show a loading dialog, and every
 * response path, success, error status, parse error or network failure, dismisses it. Unlike the
 * category and search loaders, a network failure gives no retry prompt; the callback receives
 * null, as it does for a non-200 status or a parse error.
 */
package com.valmefen.mcbt.productlist.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerArrayResponse;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RecentListLoader {

    /**
     * Replaced by each load call.
     */
    private Context context = null;
    private RecentListCallback callback = null;
    private int pendingId = -1;
    /**
     * Refers to the dialog of the latest load; each handler dismisses its own local copy.
     */
    private Dialog progressDialog = null;

    /**
     * Gets the parsed list, or null for any non-200 status, parse error or network failure.
     */
    public interface RecentListCallback {
        void onLoaded(LinkedList<RecentlyPrdDataSet> products);
    }

    public RecentListLoader(Context context, RecentListCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * With showProgress set, the context is cast to Activity and the progress dialog is shown
     * while the activity is not finishing.
     */
    public void load(Context context, HashMap<String, String> params, boolean showProgress) {
        this.context = context;
        // The handlers use the local, so a later load that replaces the field does not change
        // which dialog an earlier request closes.
        final Dialog progressDialog = this.progressDialog = new LoadingDialog(this.context);

        // The null test comes before the cast, and the dialog is shown only when asked for and the
        // activity is not finishing.
        if (showProgress && this.context != null && progressDialog != null && !((Activity)this.context).isFinishing()) {
            progressDialog.show();
        }

        // A new client on every call, with the base URL from a string resource and Gson for the
        // body.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(this.context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create()).build();

        Interface service = retrofit.create(Interface.class);
        // The params map is passed as the request parameters of getRecentPrdData.
        Call<ServerArrayResponse> call = service.getRecentPrdData(params);
        call.enqueue(new Callback<ServerArrayResponse>() {
            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Only HTTP 200 is parsed. Other statuses close the dialog and pass null to the
                // callback.
                if (response.code() == HttpURLConnection.HTTP_OK) { // HTTP_CODE == 200
                    //파싱작업
                    LinkedList<RecentlyPrdDataSet> linkedList1;
                    try {
                        linkedList1 = new LinkedList<>();
                        Gson gson = new Gson();
                        linkedList1.add(null);
                        // RESULT is turned into JSON text and parsed into a LinkedList, which
                        // replaces the list built just above; a null body or RESULT throws and
                        // ends in the catch.
                        linkedList1 = gson.fromJson(response.body().getRESULT().toString(), new TypeToken<LinkedList<RecentlyPrdDataSet>>() {}.getType());

                        if (callback != null) {
                            callback.onLoaded(linkedList1);
                        }
                        // Dismissed after the callback, so the dialog stays up while the caller
                        // updates its list.
                        AppUtils.dismissSafely(progressDialog);

                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onLoaded(null);
                        }
                        AppUtils.dismissSafely(progressDialog);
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
                AppUtils.dismissSafely(progressDialog);
                // The dialog is closed first, then the callback gets null.
                if (null != t.toString() && callback != null) callback.onLoaded(null);
            }
        });
    }
}
