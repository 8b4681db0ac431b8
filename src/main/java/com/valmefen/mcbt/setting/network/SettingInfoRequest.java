/*
 * Fetches one member's settings record with Retrofit while a loading dialog is shown, and hands
 * the parsed result to a SettingInfoListener. requestSettingInfo replaces the stored context,
 * shows the dialog unless the Activity is finishing, builds a Retrofit client against the
 * OPEN_HOST_DOMAIN_SSL base URL and enqueues the call. The callback turns the RESULT part of the
 * body into a SettingInfoDataSet with Gson and wraps it in a one-item list. Each path tries to
 * dismiss the dialog, and each failure path passes null to the listener.
 */
package com.valmefen.mcbt.setting.network;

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

public final class SettingInfoRequest {

	private Context context = null;
	
	public static interface SettingInfoListener {
		void onSettingInfoLoaded(ArrayList<SettingInfoDataSet> datas);
	}
	private SettingInfoListener listener = null;
	private int retryCount = -1;
	private Dialog progressDialog = null;
	
	
	public SettingInfoRequest(Context context, SettingInfoListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	
	public final void requestSettingInfo(Context context, HashMap<String, String> parameter, boolean httpGetOption) {

		// The context passed here overrides the constructor's and must be an Activity, since it is
		// cast for isFinishing and hosts the dialog.
		this.context = context;
		SettingInfoRequest request = this;
		progressDialog = new LoadingDialog(request.context);


		if(this.context!=null)
		{
			if(this.progressDialog!=null)
			{
				// Showing a dialog on a finishing Activity can fail, so it is skipped; the dismiss
				// steps check isShowing, so an unshown dialog is left alone.
				if(!((Activity)this.context).isFinishing())
				{
					progressDialog.show();
				}
			}
		}

		Retrofit retrofit = new Retrofit.Builder()
		    .baseUrl(context.getString(R.string.OPEN_HOST_DOMAIN_SSL))
		    .addConverterFactory(GsonConverterFactory.create())
		    .build();
		
		Interface service = retrofit.create(Interface.class);
		
		Call<ServerResponse> call = service.getSettingInfoData(parameter);

		call.enqueue(new Callback<ServerResponse>() {
		    @Override
		    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
		        // Only HTTP 200 is parsed. Other codes and onFailure close the dialog and pass
		        // null to the listener.
		        if(response.code() == 200){
			        try {
			        ArrayList<SettingInfoDataSet> grdList = new ArrayList<>();
					SettingInfoDataSet row = new SettingInfoDataSet();
					
					// RESULT is turned back into a JSON string and parsed by Gson, replacing the
					// empty row made above. Retrofit on Android delivers this callback on the main
					// thread, so the listener and the dismiss run there.
					row = new Gson().fromJson(response.body().getRESULT().toString(), SettingInfoDataSet.class);
					grdList.add(row);
					
					// The listener runs before the dialog is dismissed. If it throws, it is called
					// again with null and the dialog is closed.
					if(listener!=null)
						listener.onSettingInfoLoaded(grdList);
					
					try {
						if(progressDialog!=null)
						{
							if(progressDialog.isShowing())
								progressDialog.dismiss();
						}	
					} catch (Exception e) {
					}
		        }catch(Exception e){
		        	try {
						if(progressDialog!=null && progressDialog.isShowing())
							progressDialog.dismiss();
					} catch (Exception ignored) {
					}
		        	if(listener!=null)
						listener.onSettingInfoLoaded(null);
		        }
		        }else{
		        	// Non-200 codes land here: the body is not read, the dialog is closed and the
		        	// listener gets null.
		        	try {
						if(progressDialog!=null)
						{
							if(progressDialog.isShowing())
								progressDialog.dismiss();
						}	
					} catch (Exception e) {
					}
		        	if(listener!=null)
						listener.onSettingInfoLoaded(null);
		        }
		        
		    }
		    @Override
		    public void onFailure(Call<ServerResponse> call, Throwable t) {
		    	// Network errors and failed conversions end here and follow the same
		    	// close-then-null path as a non-200 reply.
		    	try {
					if(progressDialog!=null)
					{
						if(progressDialog.isShowing())
							progressDialog.dismiss();
					}	
				} catch (Exception e) {
				}
		    	if(listener!=null)
					listener.onSettingInfoLoaded(null);
		    	t.toString();
		    }
		});
		
		
	}
}
