/*
 * Requests the home data with one asynchronous Retrofit call and returns the banner items under a
 * single chosen result key through HomeComLoadListener, each item wrapped in its own
 * HomeComDataSet. Items are passed on as the server sent them, in order and without a date check.
 * A non-200 reply, a parsing exception or a network failure gives the listener null. Each call's
 * callbacks dismiss the dialog that call created.
 */
package com.valmefen.mcbt.main.data;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.AlertHelper;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerResponse;
import com.valmefen.mcbt.main.model.BannerItemDataSet;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;
import com.valmefen.mcbt.main.model.HomeComDataSet;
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

public final class HomeComLoader {
	private Context context = null;
	private HomeComLoadListener listener = null;
	private int status = -1;
	private String resultKey = null;
	private Dialog loadingDialog = null;
	
	public HomeComLoader(Context context , HomeComLoadListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * code names the result key to read. When showLoading is true, c must be an Activity, because
	 * of the cast used to test isFinishing.
	 */
	public final void requestMainData(Context c , HashMap<String, String> params, String code , boolean showLoading) {
		context = c;
		resultKey = code;
		// Captured as final so each response reads the key of its own request, even if a later
		// call overwrites resultKey.
		final String requestKey = code;
		
		loadingDialog = new LoadingDialog(context);
		// Likewise kept per call, so a callback dismisses its own dialog and not one opened by a
		// newer request.
		final Dialog requestDialog = loadingDialog;
		new AlertHelper(context);
		
		if(showLoading) {
			if(loadingDialog != null && context != null && loadingDialog!= null && !((Activity) context).isFinishing()) loadingDialog.show();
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
		Interface api = retrofit.create(Interface.class);
		Call<ServerResponse> call = api.getMainData(params);
		call.enqueue(new Callback<ServerResponse>() {
			@Override
			public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
				if (response.code() == 200) {
					try {
						
						ArrayList<HomeComDataSet> lists = new ArrayList<>();
						
						ArrayList<HomeComDataSet> simpleList = new ArrayList<>();
						HomeComDataSet simpleData = new HomeComDataSet();
						
						BannerRetrofitDataSet tempList = new BannerRetrofitDataSet();
						HomeComDataSet data = new HomeComDataSet();
						
						Gson gson = new Gson();
						
						// Looks up the requested key in the result, turns it back into JSON text
						// and parses it into a BannerRetrofitDataSet.
						String codeResultJsonObject = response.body().getRESULT().get(requestKey).toString();
						tempList = gson.fromJson(codeResultJsonObject, BannerRetrofitDataSet.class);
						
						ArrayList<BannerItemDataSet> items = new ArrayList<>();
						items = tempList.getBannerItem();
						
						// One HomeComDataSet per item, in the same order; an empty item list
						// yields an empty, non-null list for the listener.
						for(int i = 0; i < items.size(); i ++) {
							data = new HomeComDataSet();
							data.setBannerItemDataSet(items.get(i));
							simpleList.add(data);
						}
						
						if(listener != null) {
							listener.onLoaded(simpleList);
						}
						
						AppUtils.dismissSafely(requestDialog);
						
					} catch (Exception e) {
						// Any exception while reading the key gives the listener null; the dialog
						// is dismissed here only when a listener is set.
						if (listener != null) {
							listener.onLoaded(null);
							AppUtils.dismissSafely(requestDialog);
						}
					}
				} else {
					AppUtils.dismissSafely(requestDialog);
					if (listener != null) {
						listener.onLoaded(null);
					}
				}
			}

			@Override
			public void onFailure(Call<ServerResponse> call, Throwable t) {
				AppUtils.dismissSafely(requestDialog);
				
				if(t.toString() != null && listener != null) {
					listener.onLoaded(null);
				}
			}
		});
	}
	
	public interface HomeComLoadListener {
		void onLoaded(ArrayList<HomeComDataSet> apiData);
	}
}
