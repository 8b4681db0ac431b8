/*
 * Runs a product search on the server with Retrofit and hands the matching items to a listener.
 * loadList optionally shows a spinner, builds a client against the host string resource, sends the
 * query map through getSearchResult and parses the RESULT field as a list of ProductDataSet. When
 * a reply arrives, the listener, if set, receives the list or null. On a network failure a
 * two-button dialog appears, and its reload button calls loadList again with the same context,
 * query and spinner flag. Context, spinner and dialog helper live in fields overwritten by each
 * call, so callbacks act on the latest request's objects.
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

public class SearchResultController {
    private Context mContext = null;

    private SearchResultCallBackListener mCallback = null;
    /**
     * Not modified anywhere in this class, so every listener call passes -1 as actionCode.
     */
    private int responseNumber = -1;
    private String mBannerId = null;
    /**
     * A new spinner is created on each loadList; callbacks read this field when they fire, so they
     * close the spinner of the latest call.
     */
    private Dialog mLoadingDialog = null;
    private boolean mShowLoadingDialog = false;
    /**
     * Created per loadList from its context and used only by onFailure to show the reload prompt.
     */
    private AlertHelper mCommonDialog = null;
    private HashMap<String, String> mQuery;

    /**
     * The listener set here serves all later requests; the context is replaced on each loadList.
     */
    public SearchResultController(Context context, SearchResultCallBackListener callBackListener) {
        this.mContext = context;
        this.mCallback = callBackListener;
    }

    /**
     * Arguments are final so the reload handler in onFailure can repeat the request with them. The
     * call returns right after enqueueing, and results come back through the listener.
     */
    public void loadList(final Context callContext, final HashMap<String, String> query, final boolean isShowProgressSpinner) {
        mContext = callContext;
        mQuery = query;
        mShowLoadingDialog = isShowProgressSpinner;
        this.mLoadingDialog = new LoadingDialog(mContext);
        mCommonDialog = new AlertHelper(mContext);
        // Shown only when requested and while the activity is not finishing; callContext is cast
        // to Activity, so it must be one.
        if (isShowProgressSpinner && mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
            this.mLoadingDialog.show();
        }

        // Each call builds its own Retrofit client with the OPEN_HOST_DOMAIN_SSL base URL and a
        // Gson converter.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);
        Call<ServerArrayResponse> call = communicatorInterface.getSearchResult(query);
        Callback<ServerArrayResponse> callback = new Callback<ServerArrayResponse>() {

            @Override
            public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {
                // Only HTTP 200 is parsed. Other codes dismiss the spinner and report null to the
                // listener.
                if (response.code() == 200) {
                    try {
                        ArrayList<ProductDataSet> itemList = new ArrayList<ProductDataSet>();
                        Gson gson = new Gson();

                        // RESULT is serialized to a JSON string and parsed into ProductDataSet
                        // items; a null body or malformed data throws into the catch, which
                        // reports null.
                        itemList = gson.fromJson(response.body().getRESULT().toString(), new TypeToken<List<ProductDataSet>>() {
                        }.getType());
                        if (mCallback != null) {
                            // The listener is notified before the spinner is closed.
                            mCallback.onCompletedSearchResultParsingDataProcess(responseNumber, itemList);
                        }
                        AppUtils.dismissSafely(mLoadingDialog);
                    } catch (Exception e) {
                        if (mCallback != null) {
                            mCallback.onCompletedSearchResultParsingDataProcess(responseNumber, null);
                            AppUtils.dismissSafely(mLoadingDialog);
                        }
                    }
                } else {
                    if (mCallback != null) {
                        mCallback.onCompletedSearchResultParsingDataProcess(responseNumber, null);
                    }
                    AppUtils.dismissSafely(mLoadingDialog);
                }
            }

            @Override
            public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
                AppUtils.dismissSafely(mLoadingDialog);
                if (t.toString() != null) {

                    // Offers reload or close after a delay message; the listener hears nothing on
                    // this path.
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
                                    // Closing only cancels the dialog, with no new request and no
                                    // listener call.
                                    dialog.cancel();
                                }
                            });
                }

            }
        };
        // Sends the request off the calling thread; on Android, Retrofit runs the callback methods
        // on the main thread.
        call.enqueue(callback);
    }

    /**
     * Implemented by the caller; receives the search results, or null for a non-200 code or a
     * parse error.
     */
    public interface SearchResultCallBackListener {
        public void onCompletedSearchResultParsingDataProcess(int actionCode, ArrayList<ProductDataSet> productDataSet);
    }

    /**
     * Groups result items two per row into TopRetrofitDataSet objects, each wrapped in a
     * BannerRetrofitDataSet and appended to searchResultList. Example: six items yield three rows,
     * (0,1), (2,3) and (4,5).
     */
    private void setSearchResult(Response<ServerArrayResponse> response, ArrayList<BannerRetrofitDataSet> searchResultList) {
        ArrayList<TopRetrofitDataSet> topDataSet = new ArrayList<TopRetrofitDataSet>();
        BannerRetrofitDataSet searchResultRetrofitDataSet = new BannerRetrofitDataSet();
        TopRetrofitDataSet topRetrofitDataSet = new TopRetrofitDataSet();
        Gson gson = new Gson();
        topDataSet = gson.fromJson(response.body().getRESULT().toString(), new TypeToken<List<TopRetrofitDataSet>>() {
        }.getType());
        int arrSize = topDataSet.size();
        for (int i = 0; i < arrSize; i++) {
            // Even indexes start a fresh row and fill slot one; the following odd index fills slot
            // two and appends the finished row.
            if (i % 2 == 0) {
                searchResultRetrofitDataSet = new BannerRetrofitDataSet();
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
                searchResultRetrofitDataSet.setTop(topRetrofitDataSet);
                searchResultList.add(searchResultRetrofitDataSet);
            }
        }
    }
}
