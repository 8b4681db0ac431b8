/*
 * Loads recently viewed products through a MashUpFallbackTask instead of Retrofit, receives the
 * response as a MashUpResult in onResult, and turns its RESULT JSON array into RecentlyPrdDataSet
 * items for a RecentPrdCallback. onResult creates the list and parseResult fills it. Parse errors
 * are logged and swallowed, so a malformed response yields the items read before the error.
 */
package com.valmefen.mcbt.slidingmenu.event;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.task.MashUpFallbackTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.common.task.MashUpTask;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 최근 본 상품 로더
 */
public final class RecentPrdLoader  implements MashUpTask.ResultCallback{
    public interface RecentPrdCallback {
        void onRecentPrdLoaded(ArrayList<RecentlyPrdDataSet> items);
    }

    private Context context = null;
    private MashUpFallbackTask task = null;
    private RecentPrdCallback listener = null;
    private int selectedIndex = -1;

    public RecentPrdLoader(Context ctx, RecentPrdCallback cb) {
        this.context = ctx;
        this.listener = cb;
    }

    public final void loadRecentPrd(boolean isLoading, HashMap<String, String> params, String logTag) {
        // A new task is built on each call, and this loader is passed in as its ResultCallback, so
        // the outcome arrives in onResult.
        this.task = new MashUpFallbackTask(this.context, 2, logTag, this, true);
        this.task.execute(params);
    }

    private void parseResult(MashUpResult res, ArrayList<RecentlyPrdDataSet> items) {
        try {

            if(res == null) {
                // 결과가 없으면 null 전달
                if(this.listener != null) this.listener.onRecentPrdLoaded(null);
            } else {
                JSONObject  jsonObj = res.getData();
                // getJSONArray throws when RESULT is missing or is not an array; the catch below
                // logs the error, and onResult still reports the list, which is then empty.
                JSONArray  jsonArr = jsonObj.getJSONArray("RESULT");
                for(int i=0; i<jsonArr.length(); i++) {
                    JSONObject  tmpJobj = jsonArr.getJSONObject(i);
                    RecentlyPrdDataSet tmpData = new RecentlyPrdDataSet();

                    // optString returns an empty string for a missing key, so an absent field does
                    // not fail the item.
                    tmpData.setPrdNo(tmpJobj.optString("prdNo"));          // 상품번호
                    tmpData.setMainImg(tmpJobj.optString("mainImg"));          // 대표이미지
                    tmpData.setListImg(tmpJobj.optString("listImg"));          // 리스트이미지
                    tmpData.setIcnImg(tmpJobj.optString("icnImg"));          // 아이콘이미지

                    items.add(tmpData);
                }
            }
        } catch (Exception e) {
            // Items added before the exception stay in the list: with three entries where the
            // second is not an object, only the first is reported.
            Log.d("setMainResult", "" + e);
        }
    }


    @Override
    public final void onResult(MashUpResult res) {
        // A null result reaches the listener as null.
        if(res != null) {
            try {
                ArrayList<RecentlyPrdDataSet> result = new ArrayList<>();

                parseResult(res, result);

                if (this.listener != null) this.listener.onRecentPrdLoaded(result);

            } catch (Exception e) {
                // parseResult catches its own exceptions, so this branch runs when the listener
                // throws; the listener is then called again, with null.
                if (this.listener != null) this.listener.onRecentPrdLoaded(null);
            }
        } else if (this.listener != null) {
            this.listener.onRecentPrdLoaded(null);
        }
    }
}
