/*
 * Runs a MashUpTask request and reduces its JSON reply to a one-element list of ApiDataSet holding
 * the HTTP code and push status. The object registers itself as the task's callback, so the
 * outcome arrives in onResult and is forwarded to the PatchListListener. A null result, or an
 * exception outside the parsing block, reaches the listener as null.
 */
package com.valmefen.mcbt.api.net;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.api.model.ApiDataSet;
import com.valmefen.mcbt.common.data.MashUpResult;
import com.valmefen.mcbt.common.task.MashUpTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public final class PushPatchListRequest implements MashUpTask.ResultCallback {
	private Context context = null;
	private MashUpTask task = null;
	private PatchListListener listener = null;
	private int mode = -1;

	public PushPatchListRequest(Context _Context, PatchListListener _Listener) {
		context = _Context;
		listener = _Listener;
	}


	public final void requestPatchList(	boolean _IsShowProgressDialog,
									HashMap<String, String> _PostDataMap,
									String _ServerUrl) {

		// Mode 4 and the caller's progress flag are passed to the task, and the post map becomes
		// its single varargs element.
		task = new MashUpTask(context, 4, _ServerUrl, this, _IsShowProgressDialog);
		task.execute(new HashMap[] {_PostDataMap});
	}



	@Override
	public void onResult(MashUpResult _Result) {
		// A null result is passed to the listener as a null list.
		if (_Result == null) {
			if (listener != null) {
				listener.onPushStatusResult(null);
			}
			return;
		}

		try {
			ArrayList<ApiDataSet> dataArray = new ArrayList<ApiDataSet>();

			try {
				if (_Result == null) {
					if (listener != null) {
						listener.onPushStatusResult(null);
					}
				} else {
					// Example: {"http_code":200,"data":{"push_status":"A"}} gives one entry with
					// code 200 and status A. Without "data", only the code is set, and a missing
					// http_code reads as 0.
					JSONObject jObject = _Result.getData();
					JSONObject object = jObject.optJSONObject("data");
					ApiDataSet data = new ApiDataSet();
					data.setHttpCode(jObject.optInt("http_code"));

					if (object != null) {
						data.setPushStatus(object.optString("push_status"));
					}
					dataArray.add(data);
				}
			} catch (Exception e) {
				// Parse errors are only logged. The listener still receives dataArray, which is
				// empty if the exception came before the add.
				Log.d("setPatchListResult", "" + e);
			}

			if (listener != null) {
				listener.onPushStatusResult(dataArray);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onPushStatusResult(null);
			}
		}
	}
	public static interface PatchListListener {
		public void onPushStatusResult(final ArrayList<ApiDataSet> _List);
	}

}
