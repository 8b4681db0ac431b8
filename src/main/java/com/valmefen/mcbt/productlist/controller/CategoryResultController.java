/*
 * Fetches a category's product list from the server with Retrofit and hands the parsed items to a
 * listener. loadList shows an optional loading spinner, builds a client against the host string
 * resource, sends the query map and parses the RESULT field of the reply as a list of
 * ProductDataSet. When a reply arrives, the listener, if set, gets either the list or null. A
 * network failure instead shows a two-button dialog whose reload button runs loadList again with
 * the same arguments. The context, spinner and dialog helper fields are overwritten by each
 * loadList call, so the callbacks always act on those of the latest request.
 */
package com.valmefen.mcbt.productlist.controller;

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
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.TopRetrofitDataSet;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CategoryResultController {
    private Context mContext = null;

    private CategoryResultCallBackListener mCallback = null;
    /**
     * Never changed in this class, so every listener call receives -1 as its actionCode.
     */
    private int responseNumber = -1;
    private String mBannerId = null;
    /**
     * Recreated on every loadList call; because the callbacks read this field when they run, they
     * dismiss the spinner of the most recent call.
     */
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;
    /**
     * Built from the call's context in loadList and used only by onFailure to offer a reload.
     */
    private AlertHelper mCommonDialog = null;
    private HashMap<String, String> mQuery;

    /**
     * Stores the listener for all later requests; the context given here is replaced by the one
     * passed to loadList.
     */
    public CategoryResultController(Context context, CategoryResultCallBackListener callBackListener) {
        this.mContext = context;
        this.mCallback = callBackListener;
    }

    /**
     * Parameters are final because the reload handler in onFailure reuses them. The method returns
     * as soon as the request is enqueued, and the listener is called later from the Retrofit
     * callback.
     */
    public void loadList(final Context callContext, final HashMap<String, String> query, final boolean isShowProgressSpinner) {
        mContext = callContext;
        mQuery = query;
        mShowLoadingDialog = isShowProgressSpinner;
        this.mLoadingDialog = new LoadingDialog(mContext);
        mCommonDialog = new AlertHelper(mContext);
        // The spinner is shown only when requested and when the activity is not finishing; the
        // cast means callContext must be an Activity.
        if (isShowProgressSpinner && mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
            this.mLoadingDialog.show();
        }

        // A new Retrofit instance is built per call, with its base URL from the
        // OPEN_HOST_DOMAIN_SSL string resource and Gson converting the response body.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);
        Call<ServerArrayResponse> call = communicatorInterface.getCategoryResult(query);
        Callback<ServerArrayResponse> callback = new Callback<ServerArrayResponse>() {

            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Only HTTP 200 is parsed. Any other code dismisses the spinner and reports null
                // to the listener.
                if (response.code() == 200) {
                    try {
                        ArrayList<ProductDataSet> itemList = new ArrayList<ProductDataSet>();
                        Gson gson = new Gson();

                        // getRESULT() is turned back into a JSON string and parsed as a list of
                        // ProductDataSet; a missing body or malformed result throws and lands in
                        // the catch below, which reports null.
                        itemList = gson.fromJson(response.body().getRESULT().toString(), new TypeToken<List<ProductDataSet>>() {
                        }.getType());
                        if (mCallback != null) {
                            // The listener runs before the spinner is dismissed.
                            mCallback.onCompletedCategoryResultParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedCategoryResultParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onCompletedCategoryResultParsingDataProcess(responseNumber, null);
                    }
                    AppUtils.dismissSafely(mLoadingDialog);
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                AppUtils.dismissSafely(mLoadingDialog);
                if (t.toString() != null) {

                    // Shows the delay message with a reload button and a close button; nothing is
                    // reported to the listener on this path.
                    mCommonDialog.showTwoButtonDialog(mContext, mContext.getString(R.string.delay_message), mContext.getString(R.string.reload_message), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Retry clears MainActivity.isActive and repeats the request
                                    // with this request's own context, query and spinner flag.
                                    MainActivity.isActive = false;
                                    loadList(callContext, query, isShowProgressSpinner);
                                }
                            }, mContext.getString(R.string.close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Close only cancels the dialog: the request is not repeated
                                    // and the listener is not called.
                                    dialog.cancel();
                                }
                            });
                }

            }
        };
        // Runs the request off the calling thread; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread.
        call.enqueue(callback);
    }

    /**
     * Implemented by the caller to receive the parsed list, or null when the code is not 200 or
     * parsing throws.
     */
    public interface CategoryResultCallBackListener {
        public void onCompletedCategoryResultParsingDataProcess(int actionCode, ArrayList<ProductDataSet> productDataSet);
    }

    /**
     * Pairs consecutive result items into rows of two, each row a TopRetrofitDataSet wrapped in a
     * BannerRetrofitDataSet and appended to categoryResultList. Example: items 0 to 3 give two
     * rows, (0,1) and (2,3).
     */
    private void setCategoryResult(Response<ServerArrayResponse> response, ArrayList<BannerRetrofitDataSet> categoryResultList) {
        ArrayList<TopRetrofitDataSet> topDataSet = new ArrayList<TopRetrofitDataSet>();
        BannerRetrofitDataSet categoryResultRetrofitDataSet = new BannerRetrofitDataSet();
        TopRetrofitDataSet topRetrofitDataSet = new TopRetrofitDataSet();
        Gson gson = new Gson();
        topDataSet = gson.fromJson(response.body().getRESULT().toString(), new TypeToken<List<TopRetrofitDataSet>>() {
        }.getType());
        int arrSize = topDataSet.size();
        for (int i = 0; i < arrSize; i++) {
            // An even index starts a new row and fills its first slot; the next odd index fills
            // the second slot, and only then is the row added to the list.
            if (i % 2 == 0) {
                categoryResultRetrofitDataSet = new BannerRetrofitDataSet();
                topRetrofitDataSet = new TopRetrofitDataSet();
                topRetrofitDataSet.setPrdNoOne(topDataSet.get(i).getId());
                topRetrofitDataSet.setMainNameOne(topDataSet.get(i).getPrd_cn_nm());
                topRetrofitDataSet.setMainImgOne(topDataSet.get(i).getMain_img());
                topRetrofitDataSet.setCbtSelPriceOne(topDataSet.get(i).getCbt_sell_price());
                topRetrofitDataSet.setRealPriceOne(topDataSet.get(i).getReal_price());
            } else {
                topRetrofitDataSet.setPrdNoTwo(topDataSet.get(i).getId());
                topRetrofitDataSet.setMainNameTwo(topDataSet.get(i).getPrd_cn_nm());
                topRetrofitDataSet.setMainImgTwo(topDataSet.get(i).getMain_img());
                topRetrofitDataSet.setCbtSelPriceTwo(topDataSet.get(i).getCbt_sell_price());
                topRetrofitDataSet.setRealPriceTwo(topDataSet.get(i).getReal_price());
                categoryResultRetrofitDataSet.setTop(topRetrofitDataSet);
                categoryResultList.add(categoryResultRetrofitDataSet);
            }
        }
    }
}
