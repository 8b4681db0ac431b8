/*
 * Fetches the side menu categories over Retrofit and hands the parsed list to a listener. Each
 * loadList call replaces the context, creates a new loading dialog, builds a Retrofit client for a
 * host taken from resources, and enqueues the category request. On success, the RESULT payload
 * becomes LeftMenuDataSet items with upper-cased English names. Every outcome dismisses the dialog
 * and, when a listener is set, reports either the list or null for a failure.
 */
package com.valmefen.mcbt.slidingmenu.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.retrofit.Interface;
import com.valmefen.mcbt.common.retrofit.ServerArrayResponse;
import com.valmefen.mcbt.slidingmenu.model.LeftMenuDataSet;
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
 * 레트로핏 사용을 위한 컨트롤러
 */
public class LeftMenuRetrofitController {

	private Context mContext = null;
	private LeftMenuRetrofitCallBackListener mCallback = null; 
	
	/**
	 * Passed to the listener with every result; nothing here changes it from -1.
	 */
	private int responseNumber = -1;
	
	private Dialog mLoadingDialog = null;
	private boolean mShowLoadingDialog = false;

	/**
	 * 컨트롤러 초기화 함수
	 * @param context
	 * @param callback
	 */
	public LeftMenuRetrofitController(Context context, LeftMenuRetrofitCallBackListener callback){
		mContext = context;
		mCallback = callback;
	}

	/**
	 * 네트워크 통신 함수
	 * @param context
	 * @param query
	 * @param showLoadingDialog
	 */
	public void loadList(Context context, HashMap<String, String> query, boolean showLoadingDialog){

		mContext = context;
		mLoadingDialog = new LoadingDialog(mContext);
		
		if(showLoadingDialog){
			// Showing the dialog needs the context to be an Activity that is not finishing; the
			// cast throws for any other context.
			if(mContext != null && mLoadingDialog != null && !((Activity) mContext).isFinishing()){
				mLoadingDialog.show();
			}
		}
		
		// The client is rebuilt on each call, with Gson converting the response body into
		// ServerArrayResponse.
		Retrofit restAdapter = new Retrofit.Builder()
		.baseUrl(mContext.getString(R.string.OPEN_HOST_DOMAIN_SSL))
		.addConverterFactory(GsonConverterFactory.create())
		.build();

		Interface communicatorInterface = restAdapter.create(Interface.class);

		Call<ServerArrayResponse> call = communicatorInterface.getCategoryData(query);

		Callback<ServerArrayResponse> callback = new Callback<ServerArrayResponse>() {
			@Override
			public void onResponse(Call<ServerArrayResponse> call, Response<ServerArrayResponse> response) {

				// Only HTTP 200 is parsed. Any other status dismisses the dialog and reports null
				// to the listener.
				if(response.code() == 200) {
					try {
						ArrayList<LeftMenuDataSet> ItemList = new ArrayList<LeftMenuDataSet>();
						Gson gSon = new Gson();
						setLeftMenuList(response, ItemList);

						if (mCallback != null) {
							mCallback.onCompletedLeftMenuRetrofitParsingDataProcess(responseNumber, ItemList);
						}

						// On success the listener runs before the dialog is dismissed; on a
						// non-200 status the order is reversed.
						AppUtils.dismissSafely(mLoadingDialog);
					} catch (Exception e) {
						// Any exception while parsing, such as from a null body or a null menu
						// name, is reported as a null list.
						if (mCallback != null) {
							mCallback.onCompletedLeftMenuRetrofitParsingDataProcess(responseNumber, null);
						}
						AppUtils.dismissSafely(mLoadingDialog);
					}
				}
				else{
					AppUtils.dismissSafely(mLoadingDialog);
					if (mCallback != null) {
						mCallback.onCompletedLeftMenuRetrofitParsingDataProcess(responseNumber, null);
					}
				}
			}

			@Override
			public void onFailure(Call<ServerArrayResponse> call, Throwable t) {
				AppUtils.dismissSafely(mLoadingDialog);

				if(t.toString() != null){
					if (mCallback != null) {
						mCallback.onCompletedLeftMenuRetrofitParsingDataProcess(responseNumber, null);
					}
				}
			}
		};

		// enqueue runs the request off the main thread, and on Android Retrofit delivers these
		// callbacks on the main thread.
		call.enqueue(callback);
	}

	/**
	 * 사이드 메뉴 카테고리 저장 함수
	 * @param list
	 * @param container
	 */
	private void setLeftMenuList(Response<ServerArrayResponse> list, ArrayList<LeftMenuDataSet> container){

		ArrayList<LeftMenuDataSet> itemList = new ArrayList<LeftMenuDataSet>();
		Gson gSon = new Gson();

		// RESULT is turned back into JSON text and parsed again as a list of LeftMenuDataSet.
		itemList = (ArrayList<LeftMenuDataSet>)gSon.fromJson(list.body().getRESULT().toString(), new TypeToken<List<LeftMenuDataSet>>(){}.getType());

		int size = itemList.size();

		for(int i=0; i<size; i++){
			// toUpperCase uses the default locale. A null English name throws here, which ends the
			// parse and leads to a null report.
			itemList.get(i).setEnMenuNm(itemList.get(i).getEnMenuNm().toUpperCase()); // 영문 대문자로 치환
			container.add(itemList.get(i));
		}
	}

	/**
	 * Retrofit CallBack Listener
	 */
	public interface LeftMenuRetrofitCallBackListener {
		public void onCompletedLeftMenuRetrofitParsingDataProcess(int responseNumber, ArrayList<LeftMenuDataSet> itemList);
	}
}
