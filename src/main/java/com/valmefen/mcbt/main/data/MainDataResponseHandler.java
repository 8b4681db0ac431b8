/*
 * Turns the main-data response into banner rows for the loader's listener and dismisses the
 * loading dialog it captured when it was built. On status 200 it takes the "top" entry of the
 * result, parses it with Gson into product items, and pairs them two per row, tagging each row
 * "top". On a transport failure it offers a two-button alert whose retry button reruns the
 * loader's last load through RetryClickListener.
 */
package com.valmefen.mcbt.main.data;

import android.app.Dialog;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.model.BannerContentDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class MainDataResponseHandler implements Callback<ServerResponse> {

    /**
     * Gives access to the context for the alert and, through RetryClickListener, to the stored
     * load arguments.
     */
    final MainDataLoader loader;
    // The dialog of the request this handler answers; a later load makes a new one.
    private final Dialog loadingDialog;

    MainDataResponseHandler(MainDataLoader loader) {
        this.loader = loader;
        this.loadingDialog = loader.loadingDialog;
    }

    /**
     * A null body or a missing "top" entry throws inside the try and reaches the listener as null.
     */
    @Override
    public final void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
        // Any status other than 200 closes the dialog and passes null to the listener.
        if (response.code() == 200) {
            try {
                /*
                - TOP 리스트를 2개씩 끊어서 데이터셋을 생성
                */
                //배너리스트
                ArrayList<BannerRetrofitDataSet> dataSets = new ArrayList<>();
                //탑리스트
                ArrayList<TopRetrofitDataSet> tops = new ArrayList<>();
                //메인데이터 기본셋
                BannerRetrofitDataSet mainBaseDataSet = new BannerRetrofitDataSet();
                //탑데이터 기본셋
                TopRetrofitDataSet topBaseDataSet = new TopRetrofitDataSet();

                /*******************************************************************************************************
                                                 메인 리스트 부분
                 *******************************************************************************************************/
                //TOP 리스트(String)
                String topList = response.body().getRESULT().get("top").toString();
                // tops(TopRetrofitDataSet).에 넣었어요.
                Gson gson = new Gson();
                // The "top" value is written back to a JSON string first, then parsed into a typed
                // list using the token's Type.
                tops = gson.fromJson(topList, new TopListTypeToken(this.loader).getType());
                for (int i = 0; i < tops.size(); i++) {
                    // An even index opens a new row and an odd index completes it. A row is added
                    // once complete, or at the last item: five items give three rows, the third
                    // with the fifth item alone in its first slot.
                    if (i % 2 == 0) {
                        // A new row and a new top set are made for each pair, so rows already
                        // added are never overwritten.
                        mainBaseDataSet = new BannerRetrofitDataSet();
                        //탑데이터 기본셋
                        topBaseDataSet = new TopRetrofitDataSet();
                        topBaseDataSet.setPrdNoOne(tops.get(i).getId());
                        topBaseDataSet.setMainNameOne(tops.get(i).getPrd_cn_nm());
                        topBaseDataSet.setMainImgOne(tops.get(i).getMain_img());
                        topBaseDataSet.setCbtSelPriceOne(tops.get(i).getCbt_sell_price());
                        topBaseDataSet.setRealPriceOne(tops.get(i).getReal_price());
                    } else {
                        topBaseDataSet.setPrdNoTwo(tops.get(i).getId());
                        topBaseDataSet.setMainNameTwo(tops.get(i).getPrd_cn_nm());
                        topBaseDataSet.setMainImgTwo(tops.get(i).getMain_img());
                        topBaseDataSet.setCbtSelPriceTwo(tops.get(i).getCbt_sell_price());
                        topBaseDataSet.setRealPriceTwo(tops.get(i).getReal_price());
                    }
                    // For an odd count, the last row never has its Two fields set.
                    if (i % 2 == 1 || i == tops.size() - 1) {
                        BannerContentDataSet bannerContent = new BannerContentDataSet();
                        bannerContent.setBannerId("top");
                        mainBaseDataSet.setBannerContent(bannerContent);
                        mainBaseDataSet.setTop(topBaseDataSet);
                        // Each added row also appends 12 to HomeListFragment's static
                        // loadedPageIds, so three rows add three entries.
                        dataSets.add(mainBaseDataSet);
                        //TOP 리스트 id 저장
                        HomeListFragment.loadedPageIds.add(12);
                    }
                }

                // The listener is called before the dialog is dismissed. An empty "top" list gives
                // an empty, non-null list.
                if (this.loader.listener != null) {
                    this.loader.listener.onDataLoaded(dataSets);
                }
                AppUtils.dismissSafely(this.loadingDialog);
            } catch (Exception e) {
                // A parse error reaches the listener as null, never as a partial list.
                if (this.loader.listener != null) {
                    this.loader.listener.onDataLoaded(null);
                    AppUtils.dismissSafely(this.loadingDialog);
                }
            }
        } else {
            if (this.loader.listener != null) {
                this.loader.listener.onDataLoaded(null);
            }
            AppUtils.dismissSafely(this.loadingDialog);
        }
    }

    /**
     * Handles transport errors, such as hitting the 20-second timeouts. The listener is not called
     * here; the user chooses to retry or close instead.
     */
    @Override
    public final void onFailure(Call<ServerResponse> call, Throwable t) {

        AppUtils.dismissSafely(this.loadingDialog);
        if (t.toString() != null) {
            // Retry reloads through RetryClickListener, and the close button only cancels the
            // alert.
            AlertHelper.showTwoButtonDialog(this.loader.context,
                    this.loader.context.getString(R.string.delay_message),
                    this.loader.context.getString(R.string.reload_message),
                    new RetryClickListener(this),
                    this.loader.context.getString(R.string.close),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }
            );
        }
    }
}
