/*
 * Posts the email flag parameters through a Retrofit client and reports completion to a listener
 * on the main thread. loadList may show a LoadingDialog, then builds a Retrofit instance against
 * the host string resource with a Gson converter and enqueues getEmailYnData with the given map. A
 * 200 reply gives the listener a one-item list from setCartCountList. Any other status, an
 * exception or a transport failure gives it null, and each path dismisses the dialog if it is
 * still showing.
 */
package com.valmefen.mcbt.setting.comtroller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerEmailResponse;
import com.valmefen.mcbt.setting.model.SettingInfoDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingEmailYnRetrofitController {

    public interface SettingEmailYnRetrofitCallBackListener {
        void onCompletedSettingEmailYnRetrofitParsingDataProcess(int responseNumber, ArrayList<SettingInfoDataSet> list);
    }

    private Context mContext                            = null;
    private SettingEmailYnRetrofitCallBackListener mCallback = null;
    /**
     * Every listener call passes this value, and nothing in this class changes it from -1.
     */
    private int responseNumber = -1;

    private Dialog mLoadingDialog                       = null;
    private boolean mShowLoadingDialog                  = false;

    public SettingEmailYnRetrofitController(Context mContext, SettingEmailYnRetrofitCallBackListener callback) {
        super();
        this.mContext = mContext;
        this.mCallback = callback;
    }

    /**
     * context replaces the one given to the constructor and must be non-null, because getString is
     * called on it below whether or not the dialog is shown. When isShowLoading is true it must
     * also be an Activity, since it is cast for the isFinishing check.
     */
    public void loadList(Context context, HashMap<String, String> data, boolean isShowLoading) {

        this.mContext = context;
        // A new dialog is created on each call. The final copy lets the anonymous callback dismiss
        // the dialog of this request even if a later call replaces mLoadingDialog.
        mLoadingDialog = new LoadingDialog(mContext);
        final Dialog loadingDialog = mLoadingDialog;

        if (isShowLoading && mContext != null) {

            // The finishing check keeps show() from being called on an Activity that is closing,
            // where attaching a window can fail.
            if (mLoadingDialog != null)
                if (!(((Activity) mContext).isFinishing())) {
                    mLoadingDialog.show();
                }
            }

        // The Retrofit instance and service proxy are rebuilt on each call, and nothing is cached
        // between requests.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);

        String memNo = data.get("memNo");

        String emailYn = data.get("emailYn");

        // The whole map is sent as the request parameters.
        Call<ServerEmailResponse> call = communicatorInterface.getEmailYnData(data);

        Callback<ServerEmailResponse> callback = new Callback<ServerEmailResponse>() {
            @Override
            public void onResponse(Call<ServerEmailResponse> call, Response<ServerEmailResponse> response) {

                // Retrofit delivers callbacks on the Android main thread, so the dialog and
                // listener run there. Any status other than 200 dismisses the dialog, then the
                // listener receives null.
                if(response.code() == 200){

                    try {

                        ArrayList<SettingInfoDataSet> ItemList = new ArrayList<SettingInfoDataSet>();

                        // Only a 200 reaches this point. Gson has already built the body, but the
                        // list built here does not depend on it.
                        setCartCountList(response, ItemList);

                        if (mCallback != null)
                            mCallback.onCompletedSettingEmailYnRetrofitParsingDataProcess(responseNumber, ItemList);

                    } catch (Exception e) {
                        // Reached if setCartCountList or the listener throws. In the second case
                        // the listener is called a second time, now with null.
                        if (mCallback != null)
                            mCallback.onCompletedSettingEmailYnRetrofitParsingDataProcess(responseNumber, null);
                    }finally {
                        // Dismissal sits in finally, so it happens whether the listener call
                        // returns normally or throws.
                        try{
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }catch (Exception e){}
                    }
                }else{

                    if(loadingDialog != null)
                    {
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }

                    // On this path the dialog is closed before the listener runs, so the listener
                    // sees no dialog showing.
                    if (mCallback != null)
                        mCallback.onCompletedSettingEmailYnRetrofitParsingDataProcess(responseNumber, null);

                }

            }

            @Override
            public void onFailure(Call<ServerEmailResponse> call, Throwable t) {

                // For any transport failure the dialog is closed first, and then the listener
                // receives null.
                if(loadingDialog != null)
                {
                    try{
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }catch (Exception e){}
                }

                if(t.toString() != null)
                {
                    if (mCallback != null)
                        mCallback.onCompletedSettingEmailYnRetrofitParsingDataProcess(responseNumber, null);
                }

            }
        };

        call.enqueue(callback);
    }

    /**
     * The list always receives exactly one default-constructed SettingInfoDataSet. The response
     * body is not read, so the listener only learns that the request returned 200.
     */
    private void setCartCountList(Response<ServerEmailResponse> response, ArrayList<SettingInfoDataSet> ItemList){

        SettingInfoDataSet dataset = new SettingInfoDataSet();
        ItemList.add(dataset);

    }
}
