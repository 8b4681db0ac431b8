/*
 * Asks the server for cart-count data and passes the result to a listener. loadList sends the
 * request, optionally showing a loading dialog. On status 200, setCartCountList wraps the
 * response's result code (as a string) and result into a single CartCountDataSet in a one-element
 * list. A failure, a non-200 status or an exception during wrapping reports a null list instead.
 */
package com.valmefen.mcbt.main.controller;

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
 * cart count retrofit controller
 *
 * @FileName : CartCountRetrofitController.java
 * @Packege : com.valmefen.mcbt.main.controller
 */
public class CartCountRetrofitController {
  private Context mContext = null;
  private CartCountRetrofitCallBackListener mCallback = null;
  /**
   * Never reassigned in this class, so the listener always receives -1.
   */
  private int responseNumber = -1;
  private Dialog mLoadingDialog = null;
  private boolean mShowLoadingDialog = false;

  public CartCountRetrofitController(Context context, CartCountRetrofitCallBackListener callback) {
    mContext = context;
    mCallback = callback;
  }

  public void loadList(Context context, HashMap<String, String> query, boolean showLoadingDialog) {
    mContext = context;
    // A new dialog per call; the final copy lets the callback dismiss the dialog of its own
    // request.
    mLoadingDialog = new LoadingDialog(mContext);
    final Dialog loadingDialog = mLoadingDialog;

    if (showLoadingDialog) {
      // A non-Activity context throws ClassCastException here when the dialog is requested.
      if (mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()) {
        mLoadingDialog.show();
      }
    }

    // No client is set, so Retrofit's default OkHttp client and timeouts apply.
    Retrofit restAdapter = new Retrofit.Builder()
      .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
      .addConverterFactory(GsonConverterFactory.create())
      .build();

    // Interface 에서 getCartCountData를 정의한 request url패턴을 사용.
    final Interface communicatorInterface = restAdapter.create(Interface.class);
    final Call<ServerStringResponse> call = communicatorInterface.getCartCountData(query);
    Callback<ServerStringResponse> callback = new Callback<ServerStringResponse>() {
      @Override
      public void onResponse(Call<ServerStringResponse> call, Response<ServerStringResponse> response) {
        if (response.code() == 200) {
          try {
            ArrayList<CartCountDataSet> itemList = new ArrayList<>();
            setCartCountList(response, itemList);
            if (mCallback != null) {
              mCallback.onCompletedCartCountRetrofitParsingDataProcess(responseNumber, itemList);
            }

            AppUtils.dismissSafely(loadingDialog);
          } catch (Exception e) {
            // An exception from setCartCountList, such as a null body, ends here; the dialog is
            // dismissed only when a listener is set.
            if (mCallback != null) {
              mCallback.onCompletedCartCountRetrofitParsingDataProcess(responseNumber, null);
              AppUtils.dismissSafely(loadingDialog);
            }
          }
        } else {
          AppUtils.dismissSafely(loadingDialog);
          if (mCallback != null) {
            mCallback.onCompletedCartCountRetrofitParsingDataProcess(responseNumber, null);
          }
        }
      }

      @Override
      public void onFailure(Call<ServerStringResponse> call, Throwable t) {
        AppUtils.dismissSafely(loadingDialog);
        // On a network failure the listener is called with a null list.
        if (mCallback != null) {
          mCallback.onCompletedCartCountRetrofitParsingDataProcess(responseNumber, null);
        }
      }
    };
    call.enqueue(callback);
  }

  /**
   * set Cart Count List
   * @param response   response data
   * @param itemList   cart count list
   */
  private void setCartCountList(Response<ServerStringResponse> response, ArrayList<CartCountDataSet> itemList) {
    CartCountDataSet dataSet = new CartCountDataSet();

    // The int result code is stored as a decimal string; a null body throws, and onResponse
    // catches it.
    dataSet.setRESULT_CODE(Integer.toString(response.body().getRESULT_CODE()));
    dataSet.setRESULT(response.body().getRESULT());
    itemList.add(dataSet);
  }

  /**
   *
   * @FileName : CartCountRetrofitController.java
   * @Packege : com.valmefen.mcbt.main.controller
   */
  public interface CartCountRetrofitCallBackListener {
    /**
     * itemList holds exactly one entry on success and is null otherwise; number is always -1.
     */
    public void onCompletedCartCountRetrofitParsingDataProcess(int number, ArrayList<CartCountDataSet> itemList);
  }
}
