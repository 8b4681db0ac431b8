/*
 * Sends a request through MashUpAsyncTask and turns its reply into a one-item list of
 * CameraDataSet for a listener. loadList starts the task with this object as its callback.
 * onMashUpCallback then builds the list through setCameraList and hands it to the listener, or
 * hands null when parsing throws. A null result ends the callback with no listener call at all.
 */
package com.valmefen.mcbt.setting.comtroller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.scan.model.CameraDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SettingController implements MashUpAsyncTask.MashUpCallback {

    public interface SettingCallbackListener {
        void onCompletedParsingDataProcess(int responseNumber, ArrayList<CameraDataSet> list);
    }

    private Context mContext = null;
    private MashUpAsyncTask asyncTask = null;
    private SettingCallbackListener callback = null;
    /**
     * Every listener call passes this value, and nothing in this class changes it from -1.
     */
    private int responseNumber = -1;

    public SettingController(Context mContext, SettingCallbackListener callback) {
        super();
        this.mContext = mContext;
        this.callback = callback;
    }

    /**
     * Each call builds a new task and replaces asyncTask, so the field only refers to the latest
     * request.
     */
    public void loadList(boolean isShowLoading, HashMap<String, String> data,
                         String url) {
        asyncTask = new MashUpAsyncTask(mContext, 2,
                url, this, isShowLoading);
        asyncTask.execute(data);
    }

    @Override
    public void onMashUpCallback(MashUpResult result) {
        if (result == null)
            return;

        try {
            ArrayList<CameraDataSet> ItemList = new ArrayList<CameraDataSet>();
            // setCameraList either adds its one item or throws, so the listener gets a one-item
            // list or null, never an empty list.
            setCameraList(result, ItemList);

            if(callback != null)
                callback.onCompletedParsingDataProcess(responseNumber, ItemList);

        } catch (Exception e) {
            if(callback != null)
                callback.onCompletedParsingDataProcess(responseNumber, null);
        }
    }

    private void setCameraList(MashUpResult list, ArrayList<CameraDataSet> ItemList) {
        try {
            if (list == null) {
                if (callback != null)
                    callback.onCompletedParsingDataProcess(responseNumber, null);
            }
            else {
                JSONObject jsonObj = list.getData();
                // optJSONObject yields null when RESULT is absent or not an object. The next line
                // then throws, the catch below logs and rethrows it, and the listener gets null.
                JSONObject listObj = jsonObj.optJSONObject("RESULT");

                CameraDataSet item = new CameraDataSet();
                // optString gives an empty string for a missing key, so an absent dscrgtink or
                // npName becomes "" rather than failing.
                item.setDscrgtink(listObj.optString("dscrgtink"));
                item.setNpName(listObj.optString("npName"));
                ItemList.add(item);
            }
        } catch (Exception e) {
            Log.d("setCameraListResult", "" + e);
            throw new RuntimeException(e);
        }
    }

}
