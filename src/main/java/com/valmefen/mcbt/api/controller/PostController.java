/*
 * Sends a request through MashUpApiAsyncTask and turns its JSON result into a one-item list for a
 * PostCallbackListener. loadList starts the task with this object as its callback. When the result
 * arrives, onMashUpCallback builds the list through setSearchList and hands it to the listener, or
 * hands null if parsing throws, together with responseNumber.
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

public class PostController implements MashUpApiAsyncTask.MashUpCallback {
   
    private Context mContext = null;
    private MashUpApiAsyncTask asyncTask = null;
    private PostCallbackListener callback = null;

    /**
     * Nothing in this class assigns it, so the listener always receives -1 as the response number.
     */
    private int responseNumber = -1;

    public PostController(Context context, PostCallbackListener _callback) {
        mContext = context;
        callback = _callback;
    }

    public void loadList(boolean isEnable, HashMap<String, String> query, String url) {
        // A fresh task is created on each call and the field keeps only the latest one; isEnable
        // is passed through unchanged.
        asyncTask = new MashUpApiAsyncTask(mContext, 1, url, this, isEnable);
        asyncTask.execute(query);
    }

    // 콜백
    @Override
    public void onMashUpCallback(MashUpResult list) {
        // A null result returns without calling the listener at all, so the caller gets no
        // notification in that case.
        if (list != null) {
            try {
                ArrayList<ApiDataSet> ItemList = new ArrayList<ApiDataSet>();
                setSearchList(list, ItemList);

                if (callback != null)
                    callback.onCompletedPostParsingDataProcess(responseNumber, ItemList);
            } catch (Exception e) {
                // This also runs if the listener itself throws from the success call, so the
                // listener can be invoked a second time, now with null.
                if (callback != null)
                    callback.onCompletedPostParsingDataProcess(responseNumber, null);
            }
        }

    }

    /**
     * Appends at most one item, holding http_code and data.push_status. Exceptions are logged and
     * rethrown, so a missing "data" object makes the caller hand the listener null, not an empty
     * list.
     */
    private void setSearchList(MashUpResult list, ArrayList<ApiDataSet> ItemList) {
        try {
            if (list == null) {
                if (callback != null)
                    callback.onCompletedPostParsingDataProcess(responseNumber, null);
            } else {
                JSONObject jsonObj = list.getData();
                JSONObject listObj = jsonObj.optJSONObject("data");

                ApiDataSet item = new ApiDataSet();
                item.setHttpCode(jsonObj.optInt("http_code"));
                item.setPushStatus(listObj.optString("push_status"));
 
                ItemList.add(item);
            }
 
        } catch (Exception e) {
        	Log.d("setPostListResult",""+e);
        	throw new RuntimeException(e);

        }
    }


    public interface PostCallbackListener {
        void onCompletedPostParsingDataProcess(int response, ArrayList<ApiDataSet> search);
    }
}
