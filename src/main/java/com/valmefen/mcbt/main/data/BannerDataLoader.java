package com.valmefen.mcbt.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.BrandFragment;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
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

/**
 * Loads one banner section (the brand tab's "banner_brand") and groups its running banners by the
 * brand names of the section, in their order: a header row per brand ("top" for the first, "title"
 * after it) and its banners in "list" rows, the first four and then the rest. BrandFragment.brandIds
 * gets one code per row in step: 0 top, 1 title, 2 list.
 */
public final class BannerDataLoader {

    public interface BannerLoadListener {
        void onBannersLoaded(ArrayList<BannerRetrofitDataSet> data);
    }

    private Context context = null;
    private BannerLoadListener listener = null;
    private Dialog loadingDialog = null;

    public BannerDataLoader(Context context, BannerLoadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * With showLoading set, context must be an Activity. A failed call or a section that can't be
     * read reaches the listener as null; other status codes don't reach it.
     */
    public final void requestMainData(Context context, HashMap<String, String> params, final String bannerId, boolean showLoading) {
        this.context = context;
        loadingDialog = new LoadingDialog(context);
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }

        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(20, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .client(okClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        retrofit.create(Interface.class).getMainData(params).enqueue(new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                AppUtils.dismissSafely(loadingDialog);
                if (listener != null) {
                    ArrayList<BannerRetrofitDataSet> rows;
                    try {
                        rows = groupByBrand(new Gson().fromJson(response.body().getRESULT().get(bannerId).toString(), BannerRetrofitDataSet.class));
                    } catch (Exception e) {
                        rows = null;
                    }
                    listener.onBannersLoaded(rows);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                AppUtils.dismissSafely(loadingDialog);
                if (listener != null) {
                    listener.onBannersLoaded(null);
                }
            }
        });
    }

    private static ArrayList<BannerRetrofitDataSet> groupByBrand(BannerRetrofitDataSet section) {
        ArrayList<BannerRetrofitDataSet> rows = new ArrayList<>();
        BrandFragment.brandIds.clear();
        long now = System.currentTimeMillis();
        for (String brand : section.getBannerContent().getBrand()) {
            ArrayList<BannerItemDataSet> group = new ArrayList<>();
            for (BannerItemDataSet item : section.getBannerItem()) {
                // running now: started at most a second ago, ending more than a second from now
                long startGap = (AppUtils.parseDateTime(item.getStrDts()).getTimeInMillis() - now) / 1000;
                long endGap = (AppUtils.parseDateTime(item.getEndDts()).getTimeInMillis() - now) / 1000;
                if (brand.equals(item.getBrand()) && startGap < 1 && endGap > 1) {
                    group.add(item);
                }
            }
            if (group.isEmpty()) {
                continue;
            }
            BannerRetrofitDataSet header = new BannerRetrofitDataSet();
            header.setType(rows.isEmpty() ? "top" : "title");
            header.setTitle(brand);
            BrandFragment.brandIds.add(rows.isEmpty() ? 0 : 1);
            rows.add(header);
            int split = Math.min(4, group.size());
            addListRow(rows, new ArrayList<>(group.subList(0, split)));
            if (group.size() > split) {
                addListRow(rows, new ArrayList<>(group.subList(split, group.size())));
            }
        }
        return rows;
    }

    private static void addListRow(ArrayList<BannerRetrofitDataSet> rows, ArrayList<BannerItemDataSet> items) {
        BannerRetrofitDataSet row = new BannerRetrofitDataSet();
        row.setType("list");
        row.setBannerItem(items);
        rows.add(row);
        BrandFragment.brandIds.add(2);
    }
}
