package com.valmefen.mcbt.search.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.search.model.SearchDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 상품 검색에 대한 컨트롤러입니다.
 *
 */
public class SearchController implements MashUpAsyncTask.MashUpCallback {

    public interface SearchCallbackListener {
        /**
         * 검색 결과 파싱이 끝난 후 실행 되는 콜백 함수입니다.
         *
         * @param response       response number
         * @param addDatasets 각 단위별 결과가 포함된 리스트입니다.
         */
        public void onCompletedSearchParsingDataProcess(int response, ArrayList<SearchDataSet> addDatasets);
    }

    /**
     * Nothing here assigns this, so listeners always receive -1.
     */
    private Context mContext = null;
    private MashUpAsyncTask asyncTask = null;
    private SearchCallbackListener callback = null;
    private int responseNumber = -1;

    /**
     * 생성자
     */
    public SearchController(Context context, SearchCallbackListener callback) {
        mContext = context;
        this.callback = callback;
    }

    /**
     * Http_Url 에 해당하는 json 을 비동기로 요청한다.
     */

    public void loadList(boolean isOnLoading, HashMap<String, String> params, String baseUrl) {
        // Each call starts a new task. The previous one is not cancelled, so its result can still
        // arrive.
        asyncTask = new MashUpAsyncTask(mContext, 2, baseUrl, this, isOnLoading);
        asyncTask.execute(params);
    }

    @Override
    public void onMashUpCallback(MashUpResult response) {
        // A null response produces no callback.
        if (response != null) {
            boolean notified = false;
            try {

                ArrayList<SearchDataSet> ItemList = new ArrayList<SearchDataSet>();

                // 리스트 파싱시작
                setSearchList(response, ItemList);

                // Parse errors are logged in setSearchList, so the listener gets an empty list,
                // not null. Null arrives only if an exception is thrown before the listener is
                // called.
                if (callback != null) {
                    notified = true;
                    callback.onCompletedSearchParsingDataProcess(responseNumber, ItemList);
                }

            } catch (Exception e) {
                if (callback != null && !notified)
                    callback.onCompletedSearchParsingDataProcess(responseNumber, null);
            }
        }
    }

    /**
     * 서버로 받아온 json 객체를 리스트에 파싱한다.
     *
     * @param response 서버 응답 결과
     * @param ItemList 파싱한 데이터를 담을 리스트
     */
    private void setSearchList(MashUpResult response, ArrayList<SearchDataSet> ItemList) {
        try {
            if (response == null) {
                if (callback != null)
                    callback.onCompletedSearchParsingDataProcess(responseNumber, null);

                return;
            }

            // Without RESULT this throws, is logged below, and leaves ItemList empty; a missing
            // resultTotal reads as 0.
            JSONObject list = response.getData().optJSONObject("RESULT");

            SearchDataSet item = new SearchDataSet();
            item.setResultTotal(list.optInt("resultTotal"));

            ItemList.add(item);

        } catch (Exception e) {
            Log.d("setSearachListResult", "" + e);
        }
    }
}
