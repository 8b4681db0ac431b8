/*
 * Turns one asynchronous MashUp response into a one-item list of CameraDataSet and hands it to a
 * CameraCallbackListener. loadList starts a MashUpAsyncTask with this object as its callback. When
 * the task reports back, onMashUpCallback builds the list through setCameraList and notifies the
 * listener. setCameraList rethrows any parse failure as a RuntimeException, so onMashUpCallback's
 * catch sends null instead of a list. The status passed to the listener is responseNumber, which
 * this class never changes from -1.
 */
package com.valmefen.mcbt.scan.controller;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.data.MashUpAsyncTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.scan.model.CameraDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CameraController implements MashUpAsyncTask.MashUpCallback {
	public interface CameraCallbackListener {
		public void onCompletedParsingDataProcess(int PERSONAL_RESULT, ArrayList<CameraDataSet> items);
	}
	
	private int responseNumber = -1;
	private Context mContext = null;
	private MashUpAsyncTask asyncTask = null;
	private CameraCallbackListener callback = null;
	
	public CameraController(Context context, CameraCallbackListener callback) {
		mContext = context;
		this.callback = callback;
	}
	
	public void loadList(boolean isProgress, HashMap<String, String> requestMap,  String url) {
		// Each call creates a fresh task and stores it in asyncTask, replacing any earlier one;
		// isProgress goes straight to the task.
		asyncTask =  new MashUpAsyncTask(mContext, 2, url, this, isProgress);
		asyncTask.execute(requestMap);
	}
	
	@Override
	public void onMashUpCallback(MashUpResult result) {
		// A null result returns without calling the listener, so the caller gets no notification
		// in that case.
		if(result != null){
			try {
				ArrayList<CameraDataSet> ItemList = new ArrayList<CameraDataSet>();
				setCameraList(result, ItemList);
				if(this.callback != null) {
					this.callback.onCompletedParsingDataProcess(responseNumber, ItemList);
				}
			}catch(Exception e) {
				if(this.callback != null) {
					this.callback.onCompletedParsingDataProcess(responseNumber, null);
				}
			}
		}
	}
	
	private void setCameraList(MashUpResult list, ArrayList<CameraDataSet> ItemList){
		try {
			
		    if (list == null) {
				if(this.callback != null) {
					this.callback.onCompletedParsingDataProcess(responseNumber, null);
				}
		    } else {
		    	// If "RESULT" is missing, listObj is null and the next line throws. That is caught
		    	// below and rethrown, so the listener receives null.
		    	JSONObject listObj = list.getData().optJSONObject("RESULT");
		    	// Only one item is ever built, from the dscrgtink and npName fields of RESULT;
		    	// optString does not throw when one of those keys is absent.
		    	CameraDataSet item = new CameraDataSet();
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
