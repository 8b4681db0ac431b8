package com.valmefen.mcbt.api.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpApiTestAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.version.model.VersionDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Version check through MashUpApiTestAsyncTask that yields one VersionDataSet with the android
 * latest and minimum versions. Listeners always get responseNumber -1.
 */
public class HttpTestController implements MashUpApiTestAsyncTask.MashUpCallback {

    private Context mContext = null;
    private MashUpApiTestAsyncTask asyncTask = null;
    private TestCallbackListener callback = null;
    private int responseNumber = -1; 	//응답유형 번호

    /**
     * 버전 API 컨트롤러 초기화
     * @param context 컨텍스트
     * @param callback 조회 콜백리스너
     */
    public HttpTestController(Context context, TestCallbackListener callback) {
        this.mContext = context;
        this.callback = callback;
    }

    /**
     * 버전 조회
     * @param isLoadingShow     로딩 표시 여부
     * @param map               요청 파라미터
     * @param endpoint          엔드포인트
     */
    public void loadList(boolean isLoadingShow, HashMap<String, String> map, String endpoint) {

        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        asyncTask = new MashUpApiTestAsyncTask(mContext, 5, endpoint, HttpTestController.this, isLoadingShow);
        asyncTask.execute(new HashMap[] {map});
    }

    @Override
    public void onMashUpCallback(MashUpResult result) {

        if(result != null) {
            try {
                // 데이터가 있음
                ArrayList<VersionDataSet> itemList = new ArrayList<VersionDataSet>();
                // Parse errors are logged and rethrown in setSearchList, so the listener gets null
                // rather than an empty list.
                setSearchList(result, itemList);
                if(callback != null) {
                    callback.onCompletedTestParsingDataProcess(responseNumber, itemList);
                }
            } catch (Exception e) {
                if(callback != null) {
                    callback.onCompletedTestParsingDataProcess(responseNumber, null);
                }
            }
        }
    }

    /**
     * 수신 데이터 분석
     * @param list      응답 데이터
     * @param itemList  조회 목록 데이터셋
     */
    private void setSearchList(MashUpResult list, ArrayList<VersionDataSet> itemList) {
        try {
            if (list == null) { //조회 후 데이터가 null인 경우
                if(callback != null) {
                    callback.onCompletedTestParsingDataProcess(responseNumber, null);
                }
                return;
            }

            // Expects RESULT.android; if either object is missing, the exception is caught,
            // logged and rethrown.
            JSONObject resultObj = list.getData().optJSONObject("RESULT");
            JSONObject andObj = resultObj.optJSONObject("android");
            VersionDataSet setItem = new VersionDataSet();
            // Versions are kept as strings; no comparison is made here.
            setItem.setLatestVersion(andObj.optString("latest_version"));
            setItem.setMinVersion(andObj.optString("min_version"));
            itemList.add(setItem);
        } catch (Exception e) {
            Log.d("setGetListResult", "" + e);
            throw new RuntimeException(e);
        }
    }

    public interface TestCallbackListener {
        public void onCompletedTestParsingDataProcess(int process, ArrayList<VersionDataSet> result);
    }
}
