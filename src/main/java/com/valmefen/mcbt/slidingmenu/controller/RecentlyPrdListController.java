/*
 * Loads a product list through MashUpAsyncTask and maps the response's "RESULT" array into
 * RecentlyPrdDataSet items for a listener. loadList starts a new task that reports back through
 * onMashUpCallback. setCameraList then fills a fresh list, and the listener receives it. The
 * controller is both the task's callback and the bridge to the listener.
 */
package com.valmefen.mcbt.slidingmenu.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 나중에 봐요 HTTP 통신 기능 클래스
 * 
 */
public class RecentlyPrdListController implements MashUpAsyncTask.MashUpCallback
{
    /** Main HTTP 통신 Activity 콜백 리스너 */
    public interface RecentlyPrdCallbackListener
    {
        void onCompletedRecentlyPrdParsingDataProcess(int responseNumber,
                ArrayList<RecentlyPrdDataSet> itemList);
    }

    private Context mContext = null;

    private MashUpAsyncTask asyncTask = null;

    private RecentlyPrdCallbackListener callback = null;

    /**
     * Sent unchanged with every listener call; nothing in this class changes it from -1.
     */
    private int responseNumber = -1;

    public RecentlyPrdListController(Context context, RecentlyPrdCallbackListener callback)
    {
        mContext = context;
        this.callback = callback;
    }

    /**
     * 로드 데이터에 대한 시작 execute 메소드 호출
     * @param showLoadingDialog
     * @param query
     * @param url
     */
    public void loadList(boolean showLoadingDialog, HashMap<String, String> query, String url)
    {
        // A new task is created for each load, so concurrent loads each call back into this same
        // controller.
        asyncTask = new MashUpAsyncTask(mContext, 2, url,
                this, showLoadingDialog);
        asyncTask.execute(new HashMap[]{query});
    }

    /**
     * MashUpCallback 콜백 메소드
     */
    @Override
    public void onMashUpCallback(MashUpResult result)
    {
        // A null result produces no listener call at all, so the null branch in setCameraList is
        // never reached from here.
        if (result != null)
        {
            try
            {
                ArrayList<RecentlyPrdDataSet> ItemList = new ArrayList<RecentlyPrdDataSet>();
                
                // setCameraList catches its own exceptions, so the listener normally gets a list
                // here, possibly partial or empty.
                setCameraList(result, ItemList);

                if (callback != null)
                    callback.onCompletedRecentlyPrdParsingDataProcess(responseNumber, ItemList);
            }
            catch (Exception e)
            {
                if (callback != null)
                    callback.onCompletedRecentlyPrdParsingDataProcess(responseNumber, null);
            }
        }
    }

    /**
     * 나중에 봐요 목록 파싱 결과 매핑 메소드
     * @param list
     * @param ItemList
     */
    private void setCameraList(MashUpResult list, ArrayList<RecentlyPrdDataSet> ItemList)
    {
        int size = 0;
        try
        {
            if (list == null)
            {
                if (callback != null)
                {
                    callback.onCompletedRecentlyPrdParsingDataProcess(responseNumber, null);
                }

            }
            else
            {
                // Throws if the data lacks a "RESULT" array. The catch below only logs it, leaving
                // ItemList empty.
                JSONArray listObj = list.getData().getJSONArray("RESULT");
                size = listObj.length();

                JSONObject oj = null;

                for (int i = 0; i < size; i++)
                {
                    // If element 1 of a three-element array is not an object, this throws at i=1,
                    // and the listener receives a list holding just the first item.
                    oj = listObj.getJSONObject(i);

                    RecentlyPrdDataSet item = new RecentlyPrdDataSet();

                    // optString yields an empty string for a missing key, so absent fields become
                    // "" rather than null.
                    item.setPrdNo(oj.optString("prdNo"));
                    item.setMainImg(oj.optString("mainImg"));
                    item.setListImg(oj.optString("listImg"));
                    item.setIcnImg(oj.optString("icnImg"));
                    
                    ItemList.add(item);
                }


            }
        }
        catch (Exception e)
        {
            Log.d("setMainResult", "" + e);
        }
    }
}
