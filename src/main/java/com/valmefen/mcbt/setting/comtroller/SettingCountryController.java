/*
 * Fetches a country list through MashUpAsyncTask and converts the RESULT array of the reply into
 * SettingDataSet items for a listener. loadList starts the task with this object as its callback.
 * onMashUpCallback passes the reply to setCountryList and delivers either the filled list or, when
 * parsing throws, null. A null reply ends the callback with no listener call.
 */
package com.valmefen.mcbt.setting.comtroller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.setting.model.SettingDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingCountryController implements MashUpAsyncTask.MashUpCallback {

    public interface SettingCountryCallbackListener {
        void onCompletedParsingDataProcess(int responseNumber, ArrayList<SettingDataSet> list);
    }

    private Context mContext = null;
    private MashUpAsyncTask asyncTask = null;
    private SettingCountryCallbackListener callback = null;
    /**
     * Every listener call passes this value, and nothing in this class changes it from -1.
     */
    private int responseNumber = -1;

    public SettingCountryController(Context mContext, SettingCountryCallbackListener callback) {
        super();
        this.mContext = mContext;
        this.callback = callback;
    }

    public void loadList(boolean isShowLoading, HashMap<String, String> data,
                         String url) {
        // A new task is built on each call, replacing the previous reference in asyncTask.
        asyncTask = new MashUpAsyncTask(mContext, 2, url, this, isShowLoading);
        asyncTask.execute(data);
    }

    @Override
    public void onMashUpCallback(MashUpResult result) {
        if (result == null)
            return;

        try {
            ArrayList<SettingDataSet> ItemList = new ArrayList<SettingDataSet>();
            // setCountryList either fills ItemList completely or throws, so the listener never
            // sees a partial list.
            setCountryList(result, ItemList);

            if(callback != null)
                callback.onCompletedParsingDataProcess(responseNumber, ItemList);

        } catch (Exception e) {
            if(callback != null)
                callback.onCompletedParsingDataProcess(responseNumber, null);
        }
    }

    private void setCountryList(MashUpResult list, ArrayList<SettingDataSet> ItemList) {
        try {
            if (list == null) {
                if (callback != null)
                    callback.onCompletedParsingDataProcess(responseNumber, null);
            }
            else {
                // getJSONArray throws if RESULT is missing or not an array. The catch below logs
                // and rethrows it, so the listener gets null.
                JSONArray listObj = list.getData().getJSONArray("RESULT");
                // An empty RESULT array gives size 0, so the listener receives an empty list
                // rather than null.
                int size = listObj.length();

                // Items keep the array order. A bad element stops the loop, and the listener
                // gets null.
                for (int i = 0; i < size; i++) {
                    JSONObject oj = listObj.getJSONObject(i);
                    SettingDataSet item = new SettingDataSet();
                    // Each field uses optString, so a missing key in an element yields an empty
                    // string instead of stopping the loop.
                    item.setNationCd(oj.optString("nationCd"));
                    item.setNationTelCd(oj.optString("nationTelCd"));
                    item.setNationFn(oj.optString("nationFn"));
                    item.setNationNm(oj.optString("nationNm"));
                    ItemList.add(item);
                }
            }
        } catch (Exception e) {
            Log.d("setCameraListResult", "" + e);
            throw new RuntimeException(e);
        }
    }

}
