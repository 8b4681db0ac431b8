/*
 * Builds a Retrofit client on the OPEN_HOST_DOMAIN_SSL host for each request, enqueues the cart
 * count call and answers in Retrofit's callback. The response path and the failure path both
 * dismiss the loading dialog before the listener runs. When a listener is set, each path calls it
 * once, with a one-element list or with null.
 */
package com.valmefen.mcbt.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerStringResponse;
import com.valmefen.mcbt.main.model.CartCountDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads the member's cart count and passes it to the listener as a one-element list.
 */
public final class CartCountLoader {

    public interface CartCountLoadListener {
        void onCartCountLoaded(ArrayList<CartCountDataSet> result);
    }

    private Context context = null;
    /**
     * Read only when the reply arrives and may be null, so every callback checks it before
     * calling.
     */
    private CartCountLoadListener listener = null;
    /**
     * Replaced by each request, and the callbacks read this field when they run, so they dismiss
     * the dialog created most recently.
     */
    private Dialog loadingDialog = null;

    public CartCountLoader(Context context, CartCountLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * params carries memNo and api_key. With showLoading set, context must be an Activity.
     */
    public final void requestCartCount(Context context, HashMap<String, String> params, boolean showLoading) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        // Shown only when asked for and the context is an Activity that is not finishing;
        // otherwise the dialog is still created but never shown.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }

        // No OkHttp client is set, so Retrofit's default client and its timeouts apply, not
        // BannerDataLoader's 20-second ones.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(Interface.class).getCartCountData(params).enqueue(new Callback<ServerStringResponse>() {
            @Override
            public void onResponse(Call<ServerStringResponse> call, Response<ServerStringResponse> response) {
                AppUtils.dismissSafely(loadingDialog);
                // Only status 200 is parsed; a body that can't be read, another status or a
                // transport failure gives null.
                if (response.code() == 200 && listener != null) {
                    ArrayList<CartCountDataSet> result = new ArrayList<>();
                    try {
                        CartCountDataSet dataSet = new CartCountDataSet();
                        // The integer result code is stored as decimal text. A null body throws
                        // here, and the catch turns the whole result into null rather than an
                        // empty list.
                        dataSet.setRESULT_CODE(Integer.toString(response.body().getRESULT_CODE()));
                        dataSet.setRESULT(response.body().getRESULT());
                        result.add(dataSet);
                    } catch (Exception e) {
                        result = null;
                    }
                    listener.onCartCountLoaded(result);
                } else if (listener != null) {
                    listener.onCartCountLoaded(null);
                }
            }

            @Override
            public void onFailure(Call<ServerStringResponse> call, Throwable t) {
                AppUtils.dismissSafely(loadingDialog);
                if (listener != null) {
                    listener.onCartCountLoaded(null);
                }
            }
        });
    }
}
