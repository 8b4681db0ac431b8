package com.valmefen.mcbt.main.controller;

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
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.HomeListFragment;
import com.valmefen.mcbt.main.model.BannerContentDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Loads one page of home "top" products and pairs them two per row for the list. The listener gets
 * the rows, or null when the server answers with a non-200 status or the body cannot be parsed.
 */
public class HomePagingListRetrofitController {
    private Context mContext = null;
    private HomePagingListRetrofitCallBackListener mCallback = null;

    private int responseNumber = -1;
    private String mBannerId = null;
    private Dialog mLoadingDialog = null;
    private HashMap<String, String>mQuery;
    private boolean mShowLoadingDialog = false;
    private AlertHelper mCommonDialog = null;
    /**
     * The context given here is replaced by the one passed to each loadList call.
     */
    public HomePagingListRetrofitController(Context context, HomePagingListRetrofitCallBackListener cb) {
        mContext = context;
        mCallback = cb;
    }

    public interface HomePagingListRetrofitCallBackListener {
        void onCompletedHomePagingListRetrofitParsingDataProcess(int resultId, ArrayList<BannerRetrofitDataSet> itemList);
    }

    /* 목록 불러오기 */
    public void loadList(final Context context, HashMap<String, String> query, boolean isDialog) {
        // The query and dialog flag are kept so the retry button in onFailure can repeat the same
        // request.
        mContext = context;
        mQuery = query;
        mShowLoadingDialog = isDialog;
        // Both dialogs are recreated on every call; each request's callbacks dismiss the loading
        // dialog that was created for that request.
        mLoadingDialog = new LoadingDialog(mContext);
        final Dialog loadingDialog = mLoadingDialog;
        mCommonDialog = new AlertHelper(mContext);

        // The cast only runs when isDialog is true, so the context must then be an Activity.
        if (isDialog && mContext != null && mLoadingDialog != null && !((Activity)mContext).isFinishing()) {
            mLoadingDialog.show();
        }

        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // 서버 인터페이스 호출.
        Interface communicatorInterface = restAdapter.create(Interface.class);

        Call<ServerResponse> call = communicatorInterface.getMainData(query);
        call.enqueue(new Callback<ServerResponse>() {
            // Callback 방식으로 통신결과 반환
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                // Any status other than 200 dismisses the loading dialog and passes null to the
                // listener.
                if(response.code() == 200) {
                    // A null body or an unreadable "top" section throws inside this block, and the
                    // listener then receives null instead of a list.
                    try {
                        ArrayList<BannerRetrofitDataSet> itemList = new ArrayList<>();
                        setHomePagingList(response, itemList);

                        if (mCallback != null) {
                            // responseNumber is never changed in this class, so resultId is always
                            // -1.
                            mCallback.onCompletedHomePagingListRetrofitParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(loadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedHomePagingListRetrofitParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(loadingDialog);
                        }
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onCompletedHomePagingListRetrofitParsingDataProcess(responseNumber, null);
                    }
                    AppUtils.dismissSafely(loadingDialog);
                }
            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                AppUtils.dismissSafely(loadingDialog);

                // Retrofit delivers this callback on the main thread on Android, so showing a
                // dialog here is allowed.
                if(t.toString() != null) {
                    mCommonDialog.showTwoButtonDialog(mContext,
                            mContext.getString(R.string.delay_message),
                            mContext.getString(R.string.reload_message)
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 인터넷 미연결인 경우
                                    MainActivity.isActive = false;
                                    // Retry repeats the request with the saved query and dialog
                                    // flag. There is no limit, so each new failure shows the
                                    // dialog again.
                                    loadList(mContext, mQuery, mShowLoadingDialog);
                                }
                            }, mContext.getString(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                }
            }
        });
    }

    /* 조회 */
    private void setHomePagingList(Response<ServerResponse> response, ArrayList<BannerRetrofitDataSet> itemList) {

        ArrayList<TopRetrofitDataSet> tmpTopList = new ArrayList<>();
        BannerRetrofitDataSet comItem = new BannerRetrofitDataSet();
        TopRetrofitDataSet topItem = new TopRetrofitDataSet();

        Gson gson = new Gson();

        ArrayList<TopRetrofitDataSet> topItems = gson.fromJson(response.body().getRESULT().get("top").toString(),
                new TypeToken<List<TopRetrofitDataSet>>(){}.getType());

        //------------------------------------------------------------------------------------------
        // top 데이터
        int topSize = topItems.size();
        // Products are paired: an even index starts a new row in the first slot, and the next odd
        // index fills the second slot. A row is added once complete, or at the last product, so
        // five products give three rows, the third with only its first slot filled.
        for(int i= 0; i < topSize; i++ ) {
            if (i % 2 == 0) {
                comItem = new BannerRetrofitDataSet();
                topItem = new TopRetrofitDataSet();
                topItem.setPrdNoOne(topItems.get(i).getId());
                topItem.setMainNameOne(topItems.get(i).getPrd_cn_nm());
                topItem.setMainImgOne(topItems.get(i).getMain_img());
                topItem.setCbtSelPriceOne(topItems.get(i).getCbt_sell_price());
                topItem.setRealPriceOne(topItems.get(i).getReal_price());
            } else {
                topItem.setPrdNoTwo(topItems.get(i).getId());
                topItem.setMainNameTwo(topItems.get(i).getPrd_cn_nm());
                topItem.setMainImgTwo(topItems.get(i).getMain_img());
                topItem.setCbtSelPriceTwo(topItems.get(i).getCbt_sell_price());
                topItem.setRealPriceTwo(topItems.get(i).getReal_price());
            }
            if (i % 2 == 1 || i == topSize - 1) {

                BannerContentDataSet bannerContentDataSet = new BannerContentDataSet();

                bannerContentDataSet.setBannerId("top");
                comItem.setBannerContent(bannerContentDataSet);
                comItem.setTop(topItem);
                itemList.add(comItem);

                // Appends 12 to the shared HomeListFragment.loadedPageIds once per added row, so
                // that list gains one entry for each row built here.
                HomeListFragment.loadedPageIds.add(12);
            }
        }
    }
}
