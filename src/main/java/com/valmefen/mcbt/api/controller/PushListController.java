/*
 * Fetches a push-message list through MashUpApiAsyncTask and maps each entry of the JSON "data"
 * array to an ApiDataSet for a PushListCallbackListener. loadList starts the task with this object
 * as its callback. onMashUpCallback then builds the list with setPushList and reports it, or
 * reports null when parsing throws.
 */
package com.valmefen.mcbt.api.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.api.model.ApiDataSet;
import com.valmefen.mcbt.common.data.MashUpApiAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushListController implements MashUpApiAsyncTask.MashUpCallback {
   
    private Context mContext = null;
    private MashUpApiAsyncTask asyncTask = null;
    private PushListCallbackListener callback = null;

    /**
     * Nothing here assigns it, so the listener always sees -1.
     */
    private int responseNumber = -1;

    public PushListController(Context context, PushListCallbackListener _callback) {
        mContext = context;
        callback = _callback;
    }

    public void loadList(boolean isEnable, HashMap<String, String> query, String url) {
        asyncTask = new MashUpApiAsyncTask(mContext, 2, url, this, isEnable);
        asyncTask.execute(query);
    }

    // 콜백
    @Override
    public void onMashUpCallback(MashUpResult list) {
        // A null result ends here without notifying the listener.
        if (list != null) {
            try {
                ArrayList<ApiDataSet> ItemList = new ArrayList<ApiDataSet>();
                setPushList(list, ItemList);

                if (callback != null)
                    callback.onCompletedPushListParsingDataProcess(responseNumber, ItemList);
            } catch (Exception e) {
                // Also reached if the listener throws from the success call, in which case the
                // listener is called again with null.
                if (callback != null)
                    callback.onCompletedPushListParsingDataProcess(responseNumber, null);
            }
        }

    }

    /**
     * Exceptions are logged and rethrown here, so the caller reports null to the listener. A
     * missing "data" array or a bad entry gives null, never an empty or partial list.
     */
    private void setPushList(MashUpResult list, ArrayList<ApiDataSet> ItemList) {
        try {
            if (list == null) {
                if (callback != null)
                    callback.onCompletedPushListParsingDataProcess(responseNumber, null);
            } else {
                 JSONArray jsa = list.getData().getJSONArray("data");

                 ApiDataSet searchitem = new ApiDataSet();
                 // Items are appended in array order, and an empty array yields an empty list
                 // rather than null.
                 for (int i = 0; i < jsa.length(); i++) {
                    JSONObject oj = jsa.getJSONObject(i);

                    ApiDataSet item = new ApiDataSet();
                    // push and action must be objects, since getJSONObject throws otherwise, while
                    // title, type, value and created fall back to an empty string through
                    // optString. So three entries where the second lacks action make the whole
                    // result null.
                    item.setTitle(oj.getJSONObject("push").optString("title"));
                    item.setType(oj.getJSONObject("action").optString("type"));
                    item.setValue(oj.getJSONObject("action").optString("value"));
                    item.setDate(oj.optString("created"));
                    ItemList.add(item);
                }

            }
 
        } catch (Exception e) {
        	Log.d("setGetListResult",""+e);
            throw new RuntimeException(e);

        }
    }


    public interface PushListCallbackListener {
        void onCompletedPushListParsingDataProcess(int response, ArrayList<ApiDataSet> search);
    }
}
