/*
 * Fetches my-page data through Retrofit, parses the RESULT object into a single MyPageDataSet,
 * copies the I-POINT entry into it separately, and hands a one-element list to a MyPageCallback. A
 * LoadingDialog instance is created on each call and dismissed on every outcome. A non-200 code, a
 * parse error or a transport failure each report null to the listener instead of a list.
 */
package com.valmefen.mcbt.slidingmenu.event;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.slidingmenu.model.MyPageDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 마이페이지 정보 로더 (Retrofit)
 */
public final class MyPageLoader {
    /**
     * On success the list holds exactly one item; null means the load failed.
     */
    public interface MyPageCallback {
        void onMyPageLoaded(ArrayList<MyPageDataSet> pages);
    }

    private Context context = null;
    private MyPageCallback listener = null;
    private int selectedIndex = -1;
    private Dialog progressDialog = null;

    public MyPageLoader(Context ctx, MyPageCallback cb) {
        this.context = ctx;
        this.listener = cb;
    }

    public final void loadMyPage(Context ctx, HashMap<String, String> params, boolean isLoading) {
        this.context = ctx;

        // 프로그레스 인스턴스 생성
        progressDialog = new LoadingDialog(this.context);

        // Retrofit 생성
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface server = retrofit.create(Interface.class);
        Call<ServerResponse> callData = server.getMyPageData(params);

        // Captured so the anonymous callback can reach the listener, because this inside it refers
        // to the callback.
        MyPageLoader _this = this;
        // 콜백함수
        callData.enqueue(new Callback<ServerResponse>() {
            @Override
            public final void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                if(response.code() == HttpsURLConnection.HTTP_OK) {
                    try {
                        ArrayList<MyPageDataSet> result = new ArrayList<>();

                        Gson jsonPasing = new Gson();
                        MyPageDataSet goodsList = new MyPageDataSet();
                        // The whole RESULT object is serialized back to a JSON string and parsed
                        // by Gson into one data set; the empty instance built on the line above is
                        // discarded.
                        goodsList = jsonPasing.fromJson(response.body().getRESULT().toString(), MyPageDataSet.class);

                        // I-POINT 따로 처리
                        String strIpoint = response.body().getRESULT().get("I-POINT").toString();

                        // A Java field name cannot contain a hyphen, so the I-POINT value is read
                        // from RESULT by key in its string form and set by hand after the Gson
                        // pass.
                        goodsList.setI_POINT(strIpoint);
                        result.add(goodsList);

                        if(_this.listener != null) _this.listener.onMyPageLoaded(result);

                        // 프로그레스 닫기
                        AppUtils.dismissSafely(progressDialog);
                    } catch (Exception e) {
                        // Reached by parse errors and also by an exception from the listener in
                        // the try block; in that case the listener is called again, with null.
                        if(_this.listener != null) _this.listener.onMyPageLoaded(null);

                        AppUtils.dismissSafely(progressDialog);
                    }
                } else {
                    // A non-200 code dismisses the dialog and reports null to the listener.
                    AppUtils.dismissSafely(progressDialog);

                    if(_this.listener != null) _this.listener.onMyPageLoaded(null);
                }
            }

            @Override
            public final void onFailure(Call<ServerResponse> call, Throwable t) {
                // 프로그레스 닫기
                AppUtils.dismissSafely(progressDialog);

                if (t.toString() != null) {
                    if(_this.listener != null) _this.listener.onMyPageLoaded(null);
                }
            }
        });
    }
}
