/*
 * Fetches the recently viewed product list through Retrofit and passes the parsed RESULT array to
 * a RecentPrdListCallback unchanged, with no filtering or rewriting of items. A LoadingDialog
 * instance is created on each call and dismissed on every outcome. A non-200 code, a parse error
 * or a transport failure each report null, while an empty RESULT array reports an empty list.
 */
package com.valmefen.mcbt.slidingmenu.event;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 최근 본 상품 목록 로더 (Retrofit)
 */
public final class RecentPrdListLoader {
    public interface RecentPrdListCallback {
        void onRecentPrdListLoaded(ArrayList<RecentlyPrdDataSet> items);
    }

    private Context context = null;
    private RecentPrdListCallback listener = null;
    private int selectedIndex = -1;
    private Dialog progressDialog = null;

    public RecentPrdListLoader(Context ctx, RecentPrdListCallback cb) {
        this.context = ctx;
        this.listener = cb;
    }

    public final void loadRecentPrdList(Context ctx, HashMap<String, String> params, boolean isLoading) {
        this.context = ctx;

        // 프로그레스 인스턴스 생성
        progressDialog = new LoadingDialog(this.context);

        // Retrofit 생성
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface server = retrofit.create(Interface.class);
        Call<ServerArrayResponse> callData = server.getRecentPrdData(params);

        // Inside the anonymous Callback, this is the callback itself, so the loader is captured
        // here to reach its listener.
        RecentPrdListLoader _this = this;
        // 콜백함수
        callData.enqueue(new Callback<ServerArrayResponse>() {
            @Override
            public final void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Only exactly 200 counts as success; any other code reports null.
                if(response.code() == HttpsURLConnection.HTTP_OK) {
                    try {
                        Gson jsonPasing = new Gson();
                        ArrayList<RecentlyPrdDataSet> goodsList = new ArrayList<>();
                        // TypeToken keeps the generic List type for Gson, which builds an
                        // ArrayList for it; this result replaces the list created on the line
                        // above.
                        goodsList = jsonPasing.fromJson(response.body().getRESULT().toString(), new TypeToken<List<RecentlyPrdDataSet>>() {}.getType());

                        // If the listener throws here, the catch below calls it a second time with
                        // null.
                        if(_this.listener != null) _this.listener.onRecentPrdListLoaded(goodsList);

                        // 프로그레스 닫기
                        AppUtils.dismissSafely(progressDialog);
                    } catch (Exception e) {
                        if(_this.listener != null) _this.listener.onRecentPrdListLoaded(null);

                        AppUtils.dismissSafely(progressDialog);
                    }
                } else {
                    // A non-200 code dismisses the dialog and reports null to the listener.
                    AppUtils.dismissSafely(progressDialog);

                    if(_this.listener != null) _this.listener.onRecentPrdListLoaded(null);
                }
            }

            @Override
            public final void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                // 프로그레스 닫기
                AppUtils.dismissSafely(progressDialog);

                // A transport failure, such as no response at all, dismisses the dialog and sends
                // null.
                if (t.toString() != null) {
                    if(_this.listener != null) _this.listener.onRecentPrdListLoaded(null);
                }
            }
        });
    }
}
