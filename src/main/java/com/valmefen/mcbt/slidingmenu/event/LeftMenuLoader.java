/*
 * Fetches the category list through Retrofit, parses the RESULT array into LeftMenuDataSet items,
 * upper-cases each item's English menu name, and hands the list to a LeftMenuCallback. The
 * LoadingDialog is shown only when isLoading is true and is dismissed on every outcome. A non-200
 * code, a parse error or a transport failure each report null to the listener instead of a list.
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
import com.valmefen.mcbt.slidingmenu.model.LeftMenuDataSet;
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
 * 좌측 메뉴 목록 로더 (Retrofit)
 */
public final class LeftMenuLoader {
    /**
     * Gets the menu list, which is empty if the RESULT array is empty, or null after any failure.
     */
    public interface LeftMenuCallback {
        void onLeftMenuLoaded(ArrayList<LeftMenuDataSet> menus);
    }

    private Context context = null;
    private LeftMenuCallback listener = null;
    private int selectedIndex = -1;
    private Dialog progressDialog = null;

    public LeftMenuLoader(Context ctx, LeftMenuCallback cb) {
        this.context = ctx;
        this.listener = cb;
    }

    public final void loadLeftMenu(Context ctx, HashMap<String, String> params, boolean isLoading) {
        this.context = ctx;

        // 프로그레스 인스턴스 생성
        progressDialog = new LoadingDialog(this.context);
        if (isLoading) progressDialog.show();

        // Retrofit 생성
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface server = retrofit.create(Interface.class);
        Call<ServerArrayResponse> callData = server.getCategoryData(params);

        // The captured loader lets the anonymous callback reach the listener, since this inside it
        // refers to the callback.
        LeftMenuLoader _this = this;
        // 콜백함수
        callData.enqueue(new Callback<ServerArrayResponse>() {
            @Override
            public final void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Success means exactly code 200; any other code, including other 2xx codes, goes
                // to the else branch.
                if(response.code() == HttpsURLConnection.HTTP_OK) {
                    try {
                        ArrayList<LeftMenuDataSet> result = new ArrayList<>();

                        Gson jsonPasing = new Gson();
                        ArrayList<LeftMenuDataSet> goodsList = new ArrayList<>();
                        // TypeToken carries the full List<LeftMenuDataSet> type past erasure, and
                        // Gson builds an ArrayList for a List type, so the result fits this
                        // variable.
                        goodsList = jsonPasing.fromJson(response.body().getRESULT().toString(), new TypeToken<List<LeftMenuDataSet>>(){}.getType());

                        for (int i = 0; i < goodsList.size(); i++) {
                            // 영문명을 대문자로 변환
                            goodsList.get(i).setEnMenuNm(goodsList.get(i).getEnMenuNm().toUpperCase());
                            result.add(goodsList.get(i));
                        }

                        if(_this.listener != null) _this.listener.onLeftMenuLoaded(result);

                        // 프로그레스 닫기
                        AppUtils.dismissSafely(progressDialog);
                    } catch (Exception e) {
                        // An exception from the listener inside the try also ends up here, and the
                        // listener then gets a second call, with null.
                        if(_this.listener != null) _this.listener.onLeftMenuLoaded(null);

                        AppUtils.dismissSafely(progressDialog);
                    }
                } else {
                    // A non-200 code dismisses the dialog and reports null to the listener.
                    AppUtils.dismissSafely(progressDialog);

                    if(_this.listener != null) _this.listener.onLeftMenuLoaded(null);
                }
            }

            @Override
            public final void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                // 프로그레스 닫기
                AppUtils.dismissSafely(progressDialog);

                if (t.toString() != null) {
                    if(_this.listener != null) _this.listener.onLeftMenuLoaded(null);
                }
            }
        });
    }
}
