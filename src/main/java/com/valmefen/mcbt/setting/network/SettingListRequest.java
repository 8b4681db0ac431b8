/*
 * Loads a list of entries with nation code, telephone code and names through MashUpFallbackTask
 * and passes them to a ListResultListener as SettingDataSet rows. requestSettingList starts the
 * task, onResult receives the reply, and parseResult copies each element of the RESULT array into
 * a row. The listener gets null only when the task result is null or the listener call itself
 * throws.
 */
package com.valmefen.mcbt.setting.network;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.common.task.MashUpFallbackTask;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.common.task.MashUpTask;
import com.valmefen.mcbt.setting.model.SettingDataSet;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SettingListRequest implements MashUpTask.ResultCallback {

	private Context context = null;
	private MashUpFallbackTask task = null;
	
	/**
	 * Shared with SaveResultRequest, which reports its one-row save result through this same
	 * callback.
	 */
	public static interface ListResultListener {
		void onListLoaded(ArrayList<SettingDataSet> datas);
	}
	private ListResultListener listener = null;
	private int status = -1;
	
	
	public SettingListRequest(Context context, ListResultListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	
	public final void requestSettingList(boolean httpGetOption, HashMap<String, String> parameter, String urlPath) {
		task = new MashUpFallbackTask(context, 2, urlPath, this, true);
		task.execute(parameter);
	}
	
	@Override
	public final void onResult(MashUpResult mashUpResult) {
		// A null result reaches the listener as null.
		if (mashUpResult != null) {
			try {
        		ArrayList<SettingDataSet> grdList = new ArrayList<>();
        		// parseResult catches its own errors, so a malformed reply still reaches the
        		// listener as an empty or partly filled list.
        		parseResult(mashUpResult, grdList);
        		if(listener!=null)
        		listener.onListLoaded(grdList);
			} catch (Exception e) {
	        	// Reached when the listener throws; it is then called again with null.
	        	if(listener!=null)
				listener.onListLoaded(null);
			} 
		} else if(listener!=null) {
			listener.onListLoaded(null);
		}
	}
	private void parseResult(MashUpResult mashUpResult, ArrayList<SettingDataSet> grdList)
	{
		try {
		if(mashUpResult == null)
		{
			if(listener!=null)
				listener.onListLoaded(null);
		}
		else
		{
			
			 JSONObject resultData = null;

			 resultData = mashUpResult.getData();
			 // getJSONArray throws when RESULT is missing or not an array, which ends the parse
			 // with no rows.
			 JSONArray result = resultData.getJSONArray("RESULT");
			
			 
			 for (int i = 0; i < result.length(); i++) {
				 
				 	SettingDataSet row = new SettingDataSet();
					
					JSONObject dataObject = result.getJSONObject(i);
					

					// optString gives an empty string for a missing key, so an element lacking a
					// field still adds a row; a non-object element throws in getJSONObject and
					// stops the loop, keeping earlier rows.
					row.setNationCd(dataObject.optString("nationCd"));
					row.setNationTelCd(dataObject.optString("nationTelCd"));
					row.setNationFn(dataObject.optString("nationFn"));
					row.setNationNm(dataObject.optString("nationNm"));
					
					grdList.add(row);

			 }
			 
		}
			
		} catch (Exception e) {
			Log.d("setCameraListResult", "" + e);
		}
		
	}
}
