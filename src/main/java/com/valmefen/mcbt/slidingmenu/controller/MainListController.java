/*
 * Loads main product data through MashUpAsyncTask and reports a list of MainDataSet to a listener.
 * loadList starts the task with this controller as its callback. onMashUpCallback turns the RESULT
 * array into items and passes them on, and it makes no call at all when the result is null.
 */
package com.valmefen.mcbt.slidingmenu.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.slidingmenu.model.MainDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Main Data Set 컨트롤러
 */
public class MainListController implements MashUpAsyncTask.MashUpCallback{

	private Context mContext = null;
	private MashUpAsyncTask asyncTask = null;
	private MainCallbackListener callback = null;
	
	/**
	 * Always -1 here, and sent back unchanged to the listener.
	 */
	private int responseNumber = -1;
	
	/**
	 * MainDataSet Controller 초기화
	 * @param context
	 * @param param
	 */
	public MainListController(Context context, MainCallbackListener param){
		mContext = context;
		callback = param;
	}

	/**
	 * MashUp 통신을 위한 함수
	 * @param showLoadingDialog
	 * @param query
	 * @param requestUrl
	 */
	public void loadList(boolean showLoadingDialog, HashMap<String, String> query, String requestUrl){

		// Each call makes a new task; the 2 is passed through to MashUpAsyncTask as it is.
		asyncTask = new MashUpAsyncTask(mContext, 2, requestUrl, MainListController.this, showLoadingDialog);
		asyncTask.execute(query);
	}

	/**
	 * 받은 데이터 파싱 처리
	 * @param list
	 */
	@Override
	public void onMashUpCallback(MashUpResult list) {
		if(list != null){
			try {
				ArrayList<MainDataSet> ItemList = new ArrayList<MainDataSet>();
				// setCameraList catches its own errors, so a bad payload usually reaches the
				// listener as an empty or partial list rather than null.
				setCameraList(list, ItemList);

				if (callback != null) {
					callback.onCompletedMainParsingDataProcess(responseNumber,ItemList);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onCompletedMainParsingDataProcess(responseNumber, null);
				}
			}
		}
	}
	
	/**
	 * Main 데이터 파싱
	 * @param list
	 * @param container
	 */
	private void setCameraList(MashUpResult list, ArrayList<MainDataSet> container){
		try{
			if(list == null){
				if(callback != null){
					callback.onCompletedMainParsingDataProcess(responseNumber, null);
				}
			}
			else{
				JSONObject jsonObj=list.getData();
				MainDataSet item;

				// A missing RESULT array throws here and is only logged, leaving the container
				// empty.
				JSONArray listObj = jsonObj.getJSONArray("RESULT");

				JSONObject oj;
				int size = listObj.length();

				for(int i=0; i<size; i++){
					oj = listObj.getJSONObject(i);
					item = new MainDataSet();

					// optString gives "" for a missing key. For example,
					// {"id":"10","main_img":"a.jpg"} yields prdNo 10 and image a.jpg, with an
					// empty name and empty prices.
					item.setPrdNo(oj.optString("id"));
					item.setMainName(oj.optString("prd_cn_nm"));
					item.setMainImg(oj.optString("main_img"));
					item.setCbtSelPrice(oj.optString("cbt_sell_price"));
					item.setRealPrice(oj.optString("real_price"));

					container.add(item);
				}
			}
		}
		catch(Exception e){
			Log.d("setMainResult", "" + e);
		}
	}

	/**
	 * Main CallBack Listener
	 */
	public interface MainCallbackListener{
		public void onCompletedMainParsingDataProcess(int responseNumber, ArrayList<MainDataSet> itemList);
	}
}
