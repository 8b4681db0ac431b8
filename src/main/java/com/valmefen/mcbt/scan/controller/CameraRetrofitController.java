/*
 * Sends a request map through Interface.getBarcordInfoData with Retrofit and delivers the reply to
 * a CameraRetrofitCallBackListener as a one-item CameraDataSet list. loadList can show a loading
 * dialog, then builds a Retrofit client on the OPEN_HOST_DOMAIN_SSL string resource with a Gson
 * converter and enqueues the call. The enqueued Callback calls the listener once per request: with
 * a list when a 200 response parses, and with null otherwise. It dismisses the dialog on every
 * path. The status passed to the listener is responseNumber, which stays -1.
 */
package com.valmefen.mcbt.scan.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.scan.model.CameraDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CameraRetrofitController {
	public interface CameraRetrofitCallBackListener {
		public void onCompletedCameraRetrofitParsingDataProcess(int PERSONAL_RESULT, ArrayList<CameraDataSet> items);
	}
	private int responseNumber = -1;
	private Context mContext = null;
	private CameraRetrofitCallBackListener mCallback = null;
	private Dialog mLoadingDialog = null;
	private boolean mShowLoadingDialog = false;

	public CameraRetrofitController(Context context, CameraRetrofitCallBackListener callback) {
		this.mContext = context;
		this.mCallback = callback;
	}

	public void loadList(final Context context, HashMap<String, String> requestMap, boolean isProgress) {
		// The context given here replaces the one from the constructor and must be an Activity,
		// because it is cast to one before the dialog is shown.
		mContext = context;
		// The dialog is created even when isProgress is false. It is never shown then, but every
		// callback path still dismisses it.
		mLoadingDialog = new LoadingDialog(mContext);
		if (isProgress){
			if (mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()){
				mLoadingDialog.show();
			}
		}

		// A new Retrofit client and service are built on each call, and nothing is kept between
		// requests.
		Retrofit restAdapter = new Retrofit.Builder()
				.baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
				.addConverterFactory(GsonConverterFactory.create())
				.build();
		Interface mee = restAdapter.create(Interface.class);
		Call<ServerResponse> call = mee.getBarcordInfoData(requestMap);
		Callback<ServerResponse> callback = new Callback<ServerResponse>(){
			@Override
			public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
				// Only HTTP 200 delivers data to the listener. Other codes, and onFailure, pass null
				// to the listener and dismiss the dialog.
				if ( response.code() == 200 ) {
					try {
						ArrayList<CameraDataSet> ItemList = new ArrayList<CameraDataSet>();
						setCameraList(response, ItemList);
						if(mCallback != null) {
							mCallback.onCompletedCameraRetrofitParsingDataProcess(responseNumber, ItemList);
						};
						AppUtils.dismissSafely(mLoadingDialog);
					}catch(Exception e) {
						if(mCallback != null) {
							mCallback.onCompletedCameraRetrofitParsingDataProcess(responseNumber, null);
						}
						AppUtils.dismissSafely(mLoadingDialog);
					}
				}else {
					if(mCallback != null) {
						mCallback.onCompletedCameraRetrofitParsingDataProcess(responseNumber, null);
					}
					AppUtils.dismissSafely(mLoadingDialog);
				}
			}

			@Override
			public void onFailure(Call<ServerResponse> call, Throwable t) {
				if(mCallback != null) {
					mCallback.onCompletedCameraRetrofitParsingDataProcess(responseNumber, null);
				}
				AppUtils.dismissSafely(mLoadingDialog);
			}
		};

		// enqueue runs the request off the calling thread, and Retrofit on Android delivers
		// onResponse and onFailure on the main thread, where the dialog and listener are touched.
		call.enqueue(callback);
	}

	/**
	 * Reads the RESULT member of the body, turns it back into JSON text with toString and lets
	 * Gson map it onto CameraDataSet. A null body or RESULT throws here, and onResponse catches
	 * that and reports null.
	 */
	private void setCameraList(Response<ServerResponse> response, ArrayList<CameraDataSet> ItemList){
		Gson gson = new Gson();
		CameraDataSet cameraDataSet = new CameraDataSet();
		cameraDataSet = gson.fromJson(response.body().getRESULT().toString(), CameraDataSet.class);
		ItemList.add(cameraDataSet);
	}
}
