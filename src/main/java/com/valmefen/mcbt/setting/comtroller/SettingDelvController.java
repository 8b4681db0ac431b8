/*
 * Sends a request through MashUpAsyncTask and reduces the reply to a single SettingDataSet
 * carrying its RESULT_CODE and RESULT_MESSAGE, which is passed to a listener. loadList starts the
 * task with this object as its callback. setResult logs its own exceptions instead of rethrowing
 * them, so a parsing failure on a non-null reply reaches the listener as an empty list rather than
 * null.
 */
package com.valmefen.mcbt.setting.comtroller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.setting.model.SettingDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SettingDelvController implements MashUpAsyncTask.MashUpCallback {

    public interface SettingDelvCallbackListener {
        void onCompletedParsingDataProcess(int responseNumber, ArrayList<SettingDataSet> list);
    }

    private Context mContext = null;
    private MashUpAsyncTask asyncTask = null;
    private SettingDelvCallbackListener callback = null;
    /**
     * Every listener call passes this value, and nothing in this class changes it from -1.
     */
    private int responseNumber = -1;

    public SettingDelvController(Context mContext, SettingDelvCallbackListener callback) {
        super();
        this.mContext = mContext;
        this.callback = callback;
    }

    public void loadList(boolean isShowLoading, HashMap<String, String> data,
                         String url) {
        asyncTask = new MashUpAsyncTask(mContext, 1,
                url, this, isShowLoading);
        asyncTask.execute(data);
    }

    @Override
    public void onMashUpCallback(MashUpResult result) {
        if (result == null)
            return;

        try {
            ArrayList<SettingDataSet> ItemList = new ArrayList<SettingDataSet>();
            // After this call ItemList holds either one item or none. It holds none only when
            // setResult caught an exception.
            setResult(result, ItemList);

            if(callback != null)
                callback.onCompletedParsingDataProcess(responseNumber, ItemList);

        } catch (Exception e) {
            if(callback != null)
                callback.onCompletedParsingDataProcess(responseNumber, null);
        }
    }

    private void setResult(MashUpResult list, ArrayList<SettingDataSet> ItemList) {
        try {
            if (list == null) {
                if (callback != null)
                    callback.onCompletedParsingDataProcess(responseNumber, null);
            }
            else {
                JSONObject jsonObj = list.getData();

                // optString returns an empty string when a key is absent, so a reply without these
                // keys still yields one item with an empty code and message.
                String resultCode = jsonObj.optString("RESULT_CODE");
                String resultMsg  = jsonObj.optString("RESULT_MESSAGE");

                SettingDataSet item = new SettingDataSet();
                item.setResultCode(resultCode);
                item.setResultMsg(resultMsg);
                ItemList.add(item);
            }
        } catch (Exception e) {
            // The exception is not rethrown, so the list can be left empty. For example, if
            // getData() throws, the item is never added and onMashUpCallback passes an empty list.
            Log.d("setDelvSaveResult", "" + e);
        }
    }

}
