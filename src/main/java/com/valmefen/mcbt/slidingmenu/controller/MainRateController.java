/*
 * Fetches rate data through MashUpAsyncTask and reports it to a listener as a one-item list. The
 * item takes its code from RESULT_CODE and its rate from RESULT in the response JSON. A null
 * result makes no call to the listener.
 */
package com.valmefen.mcbt.slidingmenu.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.main.model.MainRateDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 메인 환율 정보 Controller
 */
public class MainRateController implements MashUpAsyncTask.MashUpCallback{

	private Context mContext = null;
	private MashUpAsyncTask asyncTask = null;
	private MainRateCallbackListener callback = null;
	
	/**
	 * Stays -1; nothing here sets it.
	 */
	private int responseNumber = -1;

	/**
	 * MainRate Controller Call
	 * @param context
	 * @param param
	 */
	public MainRateController(Context context, MainRateCallbackListener param){
		mContext = context;
		callback = param;
	}
	
	/**
	 * MashUp 통신 함수
	 * @param showLoadingDialog
	 * @param query
	 * @param requestUrl
	 */
	public void loadList(boolean showLoadingDialog, HashMap<String, String> query, String requestUrl){

		// A new task runs per call, and this controller receives its onMashUpCallback.
		asyncTask = new MashUpAsyncTask(mContext, 2, requestUrl, MainRateController.this, showLoadingDialog);
		asyncTask.execute(query);
	}

	/**
	 * MashUp 데이터 받았을시 실행하는 함수
	 * @param list
	 */
	@Override
	public void onMashUpCallback(MashUpResult list) {
		if(list != null){
			try {
				ArrayList<MainRateDataSet> ItemList = new ArrayList<MainRateDataSet>();
				// setMainRate catches its own exceptions, so a failed parse reaches the listener
				// as an empty list, not null.
				setMainRate(list, ItemList);

				if (callback != null) {
					callback.onCompletedMainRateParsingDataProcess(responseNumber,ItemList);
				}
			} catch (Exception e) {
				if (callback != null) {
					callback.onCompletedMainRateParsingDataProcess(responseNumber, null);
				}
			}

		}
		
	}

	/**
	 * 데이터 파싱한 후 내부 Container에 세팅
	 * @param list
	 * @param container
	 */
	private void setMainRate(MashUpResult list, ArrayList<MainRateDataSet> container){
		try{
			if(list == null){
				if(callback != null){
					callback.onCompletedMainRateParsingDataProcess(responseNumber, null);
				}
			}
			else{
				JSONObject jsonObj = list.getData();
				MainRateDataSet item;

				item = new MainRateDataSet();

				// getString throws when either key is missing, which skips the add and leaves the
				// list empty. For example, {"RESULT_CODE":"0","RESULT":"1.5"} gives one item with
				// code 0 and rate 1.5.
				item.setCode(jsonObj.getString("RESULT_CODE"));
				item.setRate(jsonObj.getString("RESULT"));

				container.add(item);
				
			}
		}
		catch(Exception e){
			Log.d("setMainResult", "" + e);
		}
	}

	/**
	 * Main CallBack Listener
	 */
	public interface MainRateCallbackListener{
		public void onCompletedMainRateParsingDataProcess(int responseNumber, ArrayList<MainRateDataSet> itemList);
	}
}
