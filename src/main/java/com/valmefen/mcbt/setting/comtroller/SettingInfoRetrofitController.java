/*
 * Requests setting information through Retrofit and hands the parsed record to a listener on the
 * main thread. loadList may show a LoadingDialog, then builds a Retrofit client with a Gson
 * converter against the host string resource and enqueues getSettingInfoData with the given map.
 * On status 200, setCartCountList converts the RESULT part of the ServerResponse body into one
 * SettingInfoDataSet. Any exception there, any other status and any transport failure lead to a
 * null list, and the dialog is dismissed on each path.
 */
package com.valmefen.mcbt.setting.comtroller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.setting.model.SettingInfoDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SettingInfoRetrofitController {

    public interface SettingInfoRetrofitCallBackListener {
        void onCompletedSettingInfoRetrofitParsingDataProcess(int responseNumber, ArrayList<SettingInfoDataSet> list);
    }

    private Context mContext                            = null;
    private SettingInfoRetrofitCallBackListener mCallback = null;
    /**
     * Every listener call passes this value, and nothing in this class changes it from -1.
     */
    private int responseNumber = -1;

    private Dialog mLoadingDialog                       = null;
    private boolean mShowLoadingDialog                  = false;

    public SettingInfoRetrofitController(Context mContext, SettingInfoRetrofitCallBackListener callback) {
        super();
        this.mContext = mContext;
        this.mCallback = callback;
    }

    /**
     * context replaces the one given to the constructor and must be non-null, since getString is
     * called on it regardless of isShowLoading. When the dialog is requested it must also be an
     * Activity, because of the cast for isFinishing.
     */
    public void loadList(Context context, HashMap<String, String> data, boolean isShowLoading) {

        this.mContext = context;
        mLoadingDialog = new LoadingDialog(mContext);
        // The final local ties each callback to the dialog of its own request, even if a later
        // loadList call replaces mLoadingDialog.
        final Dialog loadingDialog = mLoadingDialog;

        if (isShowLoading && mContext != null) {

            if (mLoadingDialog != null)
                if (!(((Activity) mContext).isFinishing())) {
                    mLoadingDialog.show();
                }
            }

        // A new Retrofit client and service proxy are built for every request.
        Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Interface communicatorInterface = restAdapter.create(Interface.class);

        Call<ServerResponse> call = communicatorInterface.getSettingInfoData(data);

        Callback<ServerResponse> callback = new Callback<ServerResponse>() {
            @Override
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {

                // Callbacks arrive on the Android main thread. Status 200 passes parsed data to the
                // listener. Other codes close the dialog and pass null to the listener.
                if(response.code() == 200){

                    try {

                        ArrayList<SettingInfoDataSet> ItemList = new ArrayList<SettingInfoDataSet>();

                        // A null body or a null RESULT raises an exception here, which the catch
                        // below turns into a null delivery.
                        setCartCountList(response, ItemList);

                        if (mCallback != null)
                            mCallback.onCompletedSettingInfoRetrofitParsingDataProcess(responseNumber, ItemList);

                    } catch (Exception e) {
                        if (mCallback != null)
                            mCallback.onCompletedSettingInfoRetrofitParsingDataProcess(responseNumber, null);
                    }finally {
                        try{
                            // Dismissal is in finally, so the dialog closes after either the list
                            // or the null has been delivered.
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        }catch (Exception e){}
                    }
                }else{
                    // Here the listener is notified before the dialog is dismissed, so it may
                    // still find the dialog showing.
                    if (mCallback != null)
                        mCallback.onCompletedSettingInfoRetrofitParsingDataProcess(responseNumber, null);

                    if(loadingDialog != null)
                    {
                        try {
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                        } catch (Exception e) {
                        }
                    }

                }

            }

            @Override
            public void onFailure(Call<ServerResponse> call, Throwable t) {

                // On transport failure the dialog is closed and the listener receives null.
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

                }

                if (mCallback != null)
                    mCallback.onCompletedSettingInfoRetrofitParsingDataProcess(responseNumber, null);

            }
        };

        call.enqueue(callback);
    }

    private void setCartCountList(Response<ServerResponse> response, ArrayList<SettingInfoDataSet> ItemList){


        // This default-constructed object is replaced by the Gson result below.
        SettingInfoDataSet dataset = new SettingInfoDataSet();
        Gson mGson = new Gson();

        // RESULT is turned back into text with toString and parsed again, so only JSON fields
        // whose names match SettingInfoDataSet's fields are filled. Text that is not valid JSON
        // makes Gson throw, and onResponse then delivers null.
        dataset = mGson.fromJson(response.body().getRESULT().toString(), SettingInfoDataSet.class);

        ItemList.add(dataset);

    }
}
