/*
 * Sends a request through MashUpApiAsyncTask, with the number 2 as its second argument, and turns
 * the JSON reply into a one-item list of ApiDataSet for a GetCallbackListener. loadList starts the
 * task with this controller as its callback, then onMashUpCallback fills the list through
 * setSearchList and passes it on. setSearchList only logs its exceptions, so a malformed reply
 * reaches the listener as an empty list or a partly filled item rather than null.
 */
package com.valmefen.mcbt.api.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.api.model.ApiDataSet;
import com.valmefen.mcbt.common.data.MashUpApiAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GetController implements MashUpApiAsyncTask.MashUpCallback {
	
	private Context mContext = null;
	private MashUpApiAsyncTask asyncTask = null;
	private GetCallbackListener callback = null;
	/**
	 * Sent as the process argument on every listener call; nothing in this class assigns it, so
	 * listeners always see -1.
	 */
	private int responseNumber = -1; 	//응답유형 번호

	/**
	 * 컨트롤러 초기화
	 * @param context 컨텍스트
	 * @param callback 조회 콜백리스너
	 */
	public GetController(Context context, GetCallbackListener callback) {
		this.mContext = context;
		this.callback = callback;
	}

	/**
	 * 조회
	 * @param isLoadingShow     로딩 표시 여부
	 * @param map               요청 파라미터
	 * @param endpoint          엔드포인트
	 */
	public void loadList(boolean isLoadingShow, HashMap<String, String> map, String endpoint) {

		asyncTask = new MashUpApiAsyncTask(mContext, 2, endpoint, GetController.this, isLoadingShow);
		asyncTask.execute(new HashMap[] {map});
	}

	@Override
	public void onMashUpCallback(MashUpResult result) {

		// A null result returns here without any listener call, so the caller gets no notice in
		// that case.
		if(result != null) {
			try {
				// 데이터가 있음
				ArrayList<ApiDataSet> itemList = new ArrayList<ApiDataSet>();
				setSearchList(result, itemList);
				if(callback != null) {
					callback.onCompletedGetParsingDataProcess(responseNumber, itemList);
				}
			} catch (Exception e) {
				if(callback != null) {
					callback.onCompletedGetParsingDataProcess(responseNumber, null);
				}
			}
		}
	}

	/**
	 * 수신 데이터 분석
	 * @param list      응답 데이터
	 * @param itemList  조회 목록 데이터셋
	 */
	private void setSearchList(MashUpResult list, ArrayList<ApiDataSet> itemList) {
		try {
			if (list == null) { //조회 후 데이터가 null인 경우
				if(callback != null) {
					callback.onCompletedGetParsingDataProcess(responseNumber, null);
				}
				return;
			}

			JSONObject jsonObj = list.getData();
			JSONObject listObj = jsonObj.optJSONObject("data");
			ApiDataSet setItem = new ApiDataSet();
			// http_code comes from the top-level object, while push_status and mem_no come from
			// the nested data object; optInt gives 0 when http_code is absent.
			setItem.setHttpCode(jsonObj.optInt("http_code"));
			if(listObj != null) {
				setItem.setPushStatus(listObj.optString("push_status"));
				setItem.setMemNo(listObj.optString("mem_no"));
			}
			itemList.add(setItem);
		} catch (Exception e) {
			// An exception here, such as getData returning null, is only logged, so the list
			// handed to the listener may be empty.
			Log.d("setGetListResult", "" + e);
		}
	}
	
	public interface GetCallbackListener {
		public void onCompletedGetParsingDataProcess(int process, ArrayList<ApiDataSet> result);
	}

}
