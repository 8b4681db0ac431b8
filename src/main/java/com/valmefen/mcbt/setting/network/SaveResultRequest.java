/*
 * Sends a save request through MashUpFallbackTask and reduces the reply to a one-row list of
 * SettingDataSet carrying RESULT_CODE and RESULT_MESSAGE. The list goes to a
 * SettingListRequest.ListResultListener, so the caller sees the same callback as for list loads. A
 * null task result gives the listener null, and a reply that cannot be read gives it an empty
 * list.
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

import org.json.JSONObject;

public final class SaveResultRequest implements MashUpTask.ResultCallback {

	private Context context = null;
	private MashUpFallbackTask task = null;
	
	private SettingListRequest.ListResultListener listener = null;
	private int status = -1;
	
	
	public SaveResultRequest(Context context, SettingListRequest.ListResultListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	
	/**
	 * Each call builds a new task and overwrites the field; the reply comes back through onResult
	 * on this object.
	 */
	public final void requestSaveResult(boolean httpGetOption, HashMap<String, String> parameter, String urlPath) {
		task = new MashUpFallbackTask(context, 1, urlPath, this, true);
		task.execute(parameter);
	}
	
	@Override
	public final void onResult(MashUpResult mashUpResult) {
		// A null result reaches the listener as null.
		if (mashUpResult != null) {
			try {
		        ArrayList<SettingDataSet> grdList = new ArrayList<>();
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
		    			 // optString returns an empty string for a missing key, so a reply without
		    			 // a code or message still yields one row.
		    			 String resultCode = resultData.optString("RESULT_CODE");
		    			 String resultMsg = resultData.optString("RESULT_MESSAGE");
		    			 
		    			 
					 	SettingDataSet row = new SettingDataSet();
						row.setResultCode(resultCode);
						row.setResultMsg(resultMsg);
						
						grdList.add(row);
		    			 
		    		}
		            
		        } catch (Exception e) {
		        	 // If getData fails or returns null, the error is logged and the listener
		        	 // still receives the list, which is empty because add is the last step.
		        	 Log.d("setDelvSaveResult", "" + e);
		        }
				
		        if(listener!=null)
		        	listener.onListLoaded(grdList);
			} catch (Exception e) {
	        	// Only reached if the listener itself throws; it is then called a second time with
	        	// null.
	        	if(listener!=null)
				listener.onListLoaded(null);
			} 
		} else if(listener!=null) {
			listener.onListLoaded(null);
		}
	}
}
