/*
 * Fetches the main-data response through Retrofit, pulls the banner list out of the RESULT entry
 * named by the caller, and keeps only banners whose start time has passed and whose end time is
 * still ahead. The kept list goes to a BannerCallback, and the LoadingDialog is dismissed on every
 * outcome. A non-200 code, a parse error or a transport failure each report null, while banners
 * that are all outside their time window give an empty list.
 */
package com.valmefen.mcbt.slidingmenu.event;

import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 배너 목록 로더 (Retrofit)
 */
public final class BannerLoader {
    public interface BannerCallback {
        void onBannersLoaded(ArrayList<BannerItemDataSet> banners);
    }

    private Context context = null;
    private BannerCallback listener = null;
    private int selectedIndex = -1;
    private String resultKey = null;
    private Dialog progressDialog = null;

    public BannerLoader(Context ctx, BannerCallback cb) {
        this.context = ctx;
        this.listener = cb;
    }

    public final void loadBanners(Context ctx, HashMap<String, String> params, String resultKey, boolean isLoading) {
        this.context = ctx;
        // Kept on the instance. The callback uses the key passed to this call, so a second load
        // started before the first response arrives does not change the key the first one uses.
        this.resultKey = resultKey;

        // 프로그레스 인스턴스 생성
        progressDialog = new LoadingDialog(this.context);
        if (isLoading) progressDialog.show();

        // Retrofit 생성
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface server = retrofit.create(Interface.class);
        Call<ServerResponse> callData = server.getMainData(params);

        // Inside the anonymous Callback, this means the callback, so the loader is captured here
        // to reach its listener.
        BannerLoader _this = this;
        // 콜백함수
        callData.enqueue(new Callback<ServerResponse>() {
            @Override
            public final void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Only exactly 200 counts as success; a 204 or any other code takes the else
                // branch and reports null.
                if(response.code() == HttpsURLConnection.HTTP_OK) {
                    try {
                        ArrayList<BannerItemDataSet> result = new ArrayList<>();
                        Gson jsonPasing = new Gson();
                        BannerRetrofitDataSet bannerList = new BannerRetrofitDataSet();
                        // The entry under resultKey is serialized back to a JSON string and parsed
                        // again by Gson into the banner wrapper; an exception anywhere in this
                        // block goes to the catch below.
                        bannerList = jsonPasing.fromJson(response.body().getRESULT().get(resultKey).toString(), BannerRetrofitDataSet.class);

                        ArrayList<BannerItemDataSet> tmpList = new ArrayList<>();
                        tmpList = bannerList.getBannerItem();

                        // Read once from the device clock before the loop, so every banner is
                        // compared against the same instant.
                        long serverTime = Calendar.getInstance().getTimeInMillis();
                        Calendar start = Calendar.getInstance();
                        Calendar end = Calendar.getInstance();

                        long diff = 0;

                        // 현재날짜와 배너시작시간과 끝시간 비교해서
                        // 배너 기간내에 노출되어야 하는 것만 필터링 처리
                        for (int i=0 ; i<tmpList.size(); i++){
                            start = AppUtils.parseDateTime(bannerList.getBannerItem().get(i).getStrDts());
                            end = AppUtils.parseDateTime(bannerList.getBannerItem().get(i).getEndDts());

                            // Differences are whole seconds truncated toward zero: a start 0.9 s
                            // ahead gives 900/1000 = 0, which passes diff < 1, but a start 1.9 s
                            // ahead gives 1 and the banner is dropped.
                            diff = (start.getTimeInMillis() - serverTime) / (1000);//ms to sec
                            if(diff < 1) { // 시작시간 -1초
                                diff = (end.getTimeInMillis() - serverTime) / (1000);//ms to sec
                                // The end must be at least 2 whole seconds away: 1.5 s left gives
                                // 1500/1000 = 1, which is not above 1, so the banner is dropped;
                                // 300 s left gives 300 and it is kept.
                                if(diff > 1) { // 종료시간 +1초
                                    tmpList.get(i).setLinkUrl(tmpList.get(i).getLinkUrl().trim());

                                    result.add(tmpList.get(i));
                                }
                            }
                        }

                        if(_this.listener != null) _this.listener.onBannersLoaded(result);

                        // 프로그레스 닫기
                        AppUtils.dismissSafely(progressDialog);
                    } catch (Exception e) {
                        // Besides parse errors, an exception thrown by the listener inside the try
                        // also lands here, and the listener is then called a second time, with
                        // null.
                        if(_this.listener != null) _this.listener.onBannersLoaded(null);

                        AppUtils.dismissSafely(progressDialog);
                    }
                } else {
                    // A non-200 code dismisses the dialog and reports null to the listener.
                    AppUtils.dismissSafely(progressDialog);

                    if(_this.listener != null) _this.listener.onBannersLoaded(null);
                }
            }

            @Override
            public final void onFailure(Call<ServerResponse> call, Throwable t) {
                // 프로그레스 닫기
                AppUtils.dismissSafely(progressDialog);

                if (t.toString() != null) {
                    if(_this.listener != null) _this.listener.onBannersLoaded(null);
                }
            }
        });
    }
}
