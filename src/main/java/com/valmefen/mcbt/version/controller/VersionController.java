/*
 * Fetches version data asynchronously and hands the listener the Android latest and minimum
 * versions. loadList starts a MashUpAsyncTask with this controller as its callback, and
 * onMashUpCallback then has setCameraList read RESULT.android into a single VersionDataSet. The
 * resulting list goes to the VersionCallbackListener given at construction.
 */
package com.valmefen.mcbt.version.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.version.model.VersionDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class VersionController implements MashUpAsyncTask.MashUpCallback {

    public interface VersionCallbackListener {
        /**
         * 버전 정보 파싱이 끝난 후 실행 되는 콜백 함수입니다.
         *
         * @param response       response number
         * @param addDatasets 각 단위별 결과가 포함된 리스트입니다.
         */
        public void onCompletedVersionParsingDataProcess(int response,
                                                      ArrayList<VersionDataSet> addDatasets);
    }

    private Context mContext = null;
    private MashUpAsyncTask asyncTask = null;
    private VersionCallbackListener callback = null;
    /**
     * Never reassigned in this class, so every listener call receives -1.
     */
    private int responseNumber = -1;

    /**
     * 생성자
     */
    public VersionController(Context context, VersionCallbackListener callback) {
        mContext = context;
        this.callback = callback;
    }

    /**
     * Http_Url 에 해당하는 json 을 비동기로 요청한다.
     */

    public void loadList(boolean isOnLoading, HashMap<String, String> params, String baseUrl) {
        // Each call replaces the stored task with a new one and runs it with params, so results
        // arrive later through onMashUpCallback.
        asyncTask = new MashUpAsyncTask(mContext,
                2, baseUrl, this, isOnLoading);
        asyncTask.execute(params);
    }

    @Override
    public void onMashUpCallback(MashUpResult response) {
        // A null result is dropped here and the listener is not called at all.
        if (response != null) {
            try {

                ArrayList<VersionDataSet> ItemList = new ArrayList<VersionDataSet>();

                // 리스트 파싱시작
                setCameraList(response, ItemList);

                // Parse failures are caught inside setCameraList, so the listener then gets an
                // empty list rather than null.
                if (callback != null)
                    callback.onCompletedVersionParsingDataProcess(
                            responseNumber, ItemList);

            } catch (Exception e) {
                if (callback != null)
                    callback.onCompletedVersionParsingDataProcess(
                            responseNumber, null);
            }
        }
    }

    /**
     * 서버로 받아온 json 객체에서 android 버전 정보를 리스트에 파싱한다.
     *
     * @param response 서버 응답 결과
     * @param ItemList 파싱한 데이터를 담을 리스트
     */
    private void setCameraList(MashUpResult response,
                               ArrayList<VersionDataSet> ItemList) {
        try {
            if (response == null) {
                if (callback != null)
                    callback.onCompletedVersionParsingDataProcess(
                            responseNumber, null);

                return;
            }

            // If RESULT or android is absent, the value is null and the next dereference throws;
            // the catch below only logs it, leaving ItemList empty.
            JSONObject list = response.getData().optJSONObject("RESULT");
            JSONObject andObj = list.optJSONObject("android");

            VersionDataSet item = new VersionDataSet();
            // optString yields an empty string when the key is missing, so the item can carry
            // blank versions.
            item.setLatestVersion(andObj.optString("latest_version"));
            item.setMinVersion(andObj.optString("min_version"));

            ItemList.add(item);

        } catch (Exception e) {
            Log.d("setCameraListResult", "" + e);
        }
    }
}
