package com.valmefen.mcbt.api.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.api.model.ApiDataSet;
import com.valmefen.mcbt.common.data.MashUpApiAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Runs the request through MashUpApiAsyncTask and passes the parsed result to
 * DeleteCallbackListener. responseNumber is never assigned here, so listeners always receive -1 as
 * the process value.
 */
public class DeleteController implements MashUpApiAsyncTask.MashUpCallback {

    private Context mContext = null;
    private MashUpApiAsyncTask asyncTask = null;
    private DeleteCallbackListener callback = null;
    private int responseNumber = -1; 	//응답유형 번호

    /**
     * 컨트롤러 초기화
     * @param context 컨텍스트
     * @param callback 삭제 콜백리스너
     */
    public DeleteController(Context context, DeleteCallbackListener callback) {
        this.mContext = context;
        this.callback = callback;
    }

    /**
     * 삭제
     * @param isLoadingShow     로딩 표시 여부
     * @param map               요청 파라미터
     * @param endpoint          엔드포인트
     */
    public void loadList(boolean isLoadingShow, HashMap<String, String> map, String endpoint) {

        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        asyncTask = new MashUpApiAsyncTask(mContext, 3, endpoint, DeleteController.this, isLoadingShow);
        asyncTask.execute(new HashMap[] {map});
    }

    @Override
    public void onMashUpCallback(MashUpResult result) {

        // A null result produces no callback at all.
        if(result != null) {
            try {
                // 데이터가 있음
                ArrayList<ApiDataSet> itemList = new ArrayList<ApiDataSet>();
                // setSearchList logs and rethrows its exceptions, so on a parse error the listener
                // gets null rather than an empty list.
                setSearchList(result, itemList);
                if(callback != null) {
                    callback.onCompletedDeleteParsingDataProcess(responseNumber, itemList);
                }
            } catch (Exception e) {
                if(callback != null) {
                    callback.onCompletedDeleteParsingDataProcess(responseNumber, null);
                }
            }
        }
    }

    /**
     * 수신 데이터 분석
     * @param list      응답 데이터
     * @param itemList  삭제 목록 데이터셋
     */
    private void setSearchList(MashUpResult list, ArrayList<ApiDataSet> itemList) {
        try {
            if (list == null) { //조회 후 데이터가 null인 경우
                if(callback != null) {
                    callback.onCompletedDeleteParsingDataProcess(responseNumber, null);
                }
                return;
            }

            // http_code is read from the RESULT object; if RESULT is missing, the exception is
            // logged and rethrown.
            JSONObject listObj = list.getData().optJSONObject("RESULT");
            ApiDataSet setItem = new ApiDataSet();
            setItem.setHttpCode(listObj.optInt("http_code"));
            itemList.add(setItem);
        } catch (Exception e) {
            Log.d("setPostListResult", "" + e);
            throw new RuntimeException(e);
        }
    }

    public interface DeleteCallbackListener {
        public void onCompletedDeleteParsingDataProcess(int process, ArrayList<ApiDataSet> result);
    }

}
