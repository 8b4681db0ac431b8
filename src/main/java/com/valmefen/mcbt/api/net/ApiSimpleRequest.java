/*
 * Runs a MashUpTask request and turns its JSON reply into a one-element list of ApiDataSet holding
 * the HTTP code, push status and member number. The object registers itself as the task's
 * callback, so the task's outcome arrives in onResult, which forwards it to the listener. A null
 * result, or an exception outside the parsing block, reaches the listener as null.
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

public final class ApiSimpleRequest implements MashUpTask.ResultCallback {
	private Context context = null;
	private MashUpTask task = null;
	private ResultListener listener = null;
	private int mode = -1;

	public ApiSimpleRequest(Context _Context, ResultListener _Listener) {
		context = _Context;
		listener = _Listener;
	}


	public final void requestList(	boolean _IsShowProgressDialog,
									HashMap<String, String> _PostDataMap,
									String _ServerUrl) {
		task = new MashUpTask(context, 2, _ServerUrl, this, true);
		// The post map becomes the single element of the task's varargs array.
		task.execute(new HashMap[] {_PostDataMap});
	}



	@Override
	public final void onResult(MashUpResult _Result){
		// A null result is passed to the listener as a null list.
		if (_Result == null) {
			if (listener != null) {
				listener.onListLoaded(null);
			}
			return;
		}

		try {
			ArrayList<ApiDataSet> dataArray = new ArrayList<ApiDataSet>();

			try {
				if (_Result == null) {
					if (listener != null) {
						listener.onListLoaded(null);
					}
				} else {
					// Example: {"http_code":200,"data":{"push_status":"A","mem_no":"7"}} gives one
					// entry with code 200, status A and number 7. Without "data", only the code is
					// set, and a missing http_code reads as 0 through optInt.
					JSONObject jObject = _Result.getData();
					JSONObject object = jObject.optJSONObject("data");
					ApiDataSet data = new ApiDataSet();
					data.setHttpCode(jObject.optInt("http_code"));

					if (object != null) {
						data.setPushStatus(object.optString("push_status"));
						data.setMemNo(object.optString("mem_no"));
					}
					dataArray.add(data);
				}
			} catch (Exception e) {
				// A parse failure is only logged, and the listener still receives dataArray. The
				// list is empty if the exception came before the add.
				Log.d("setGetListResult", "" + e);
			}

			if (listener != null) {
				listener.onListLoaded(dataArray);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onListLoaded(null);
			}
		}
	}
	public static interface ResultListener {
		public void onListLoaded(final ArrayList<ApiDataSet> _List);
	}
}
