/*
 * Sends a request through MashUpApiAsyncTask, with the number 4 as its second argument, and
 * reports the reply to a PatchCallbackListener as a one-item list of ApiDataSet. loadList starts
 * the task with this controller as its callback, then onMashUpCallback builds the list through
 * setPatchList and passes it on. setPatchList only logs its exceptions, so a malformed reply
 * reaches the listener as an empty list, not null.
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

public class PatchController implements MashUpApiAsyncTask.MashUpCallback {

	private Context mContext = null;
	private MashUpApiAsyncTask asyncTask = null;
	private PatchCallbackListener callback = null;
	/**
	 * Passed to each listener call as process; no code in this class assigns it, so listeners
	 * always receive -1.
	 */
	private int responseNumber = -1; 	//응답유형 번호

	/**
	 * 컨트롤러 초기화
	 * @param context 컨텍스트
	 * @param callback 조회 콜백리스너
	 */
	public PatchController(Context context, PatchCallbackListener callback) {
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

		asyncTask = new MashUpApiAsyncTask(mContext, 4, endpoint, PatchController.this, isLoadingShow);
		asyncTask.execute(new HashMap[] {map});
	}

	@Override
	public void onMashUpCallback(MashUpResult result) {

		// A null result skips the listener entirely, so callers get no callback for it.
		if(result != null) {
			try {
				// 데이터가 있음
				ArrayList<ApiDataSet> itemList = new ArrayList<ApiDataSet>();
				setPatchList(result, itemList);
				if(callback != null) {
					callback.onCompletedPatchParsingDataProcess(responseNumber, itemList);
				}
			} catch (Exception e) {
				if(callback != null) {
					callback.onCompletedPatchParsingDataProcess(responseNumber, null);
				}
			}
		}
	}

	/**
	 * 수신 데이터 분석
	 * @param list      응답 데이터
	 * @param itemList  조회 목록 데이터셋
	 */
	private void setPatchList(MashUpResult list, ArrayList<ApiDataSet> itemList) {
		try {
			if (list == null) { //조회 후 데이터가 null인 경우
				if(callback != null) {
					callback.onCompletedPatchParsingDataProcess(responseNumber, null);
				}
				return;
			}

			JSONObject jsonObj = list.getData();
			JSONObject listObj = jsonObj.optJSONObject("data");
			ApiDataSet setItem = new ApiDataSet();
			// http_code is read from the top level and defaults to 0 when absent; only push_status
			// is taken from the nested data object, and mem_no is left unset.
			setItem.setHttpCode(jsonObj.optInt("http_code"));
			if(listObj != null) {
				setItem.setPushStatus(listObj.optString("push_status"));
			}
			itemList.add(setItem);
		} catch (Exception e) {
			Log.d("setPatchListResult", "" + e);
		}
	}

	/**
	 * Gets -1 with the list on a parsed reply, or -1 with null when onMashUpCallback catches an
	 * exception.
	 */
	public interface PatchCallbackListener {
		public void onCompletedPatchParsingDataProcess(int process, ArrayList<ApiDataSet> result);
	}

}
