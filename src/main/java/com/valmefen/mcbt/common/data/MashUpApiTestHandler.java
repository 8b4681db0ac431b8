/*
 * Sends a request through HttpManager and builds a MashUpResult from the JSON body alone; the HTTP
 * status code is never read. The body's RESULT_CODE acts as the status, with 0 counted as success,
 * and RESULT_MESSAGE becomes the message. A missing response or body gives the no-network code,
 * success keeps the parsed JSON as data, and 400, -8000 and other codes map to error codes. getRef
 * builds a one-entry query map, and removeNullKey strips null-valued keys from JSON trees in
 * place.
 */
package com.valmefen.mcbt.common.data;

import android.content.Context;
import android.util.Log;

import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.http.HttpManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MashUpApiTestHandler {
	private final static String TAG = "MashUpHandler";
	public final static String REF_KEY = "";
	public final static String COMPRESS_QUERY_NAME = "outfmt";
	public final static String COMPRESS_QUERY_VALUE = "comp";
	/**
	 * Filled from the app version name by the first getRef call that sees it null. Volatile, so
	 * other threads see the write.
	 */
	private static volatile String REF_PREFIX = null;

	public static Map<String, String> getRef(Context context, int refValResId) {
		// A null context returns an empty map and skips both the resource lookup and the
		// version-name setup.
		if (context == null) {
			return new HashMap<String, String>();
		}
		String refVal = context.getResources().getString(refValResId);
		return getRef(context, refVal);
	}

	public static Map<String, String> getRef(Context context, String refVal) {
		if (REF_PREFIX == null) {
			REF_PREFIX = McbtApp.getVersionName(context);
		}
		Map<String, String> query = new HashMap<String, String>();
		query.put(REF_KEY, refVal);
		return query;
	}
	
	/**
	 * get MashUp API Server URL from string resource.
	 */
	public static String getMashUpUrl(Context c){ 
			return  c.getString(R.string.OPEN_HOST_DOMAIN_SSL);	
	}

	public static MashUpResult callMashUp(Context context, int method,
			HashMap<String, String> query, String strUrl) {
		MashUpResult resultObject = null;

		// A null query becomes an empty map, so HttpManager always receives one.
		if (query == null) {
			query = new HashMap<String, String>();
		}

		HttpManager.HttpResult response = HttpManager.getInstance().request(context, method, strUrl, query);
		// A null response and a null body both end in the no-network result.
		String responseData = response == null ? null : response.getBody();
		if (responseData == null) {
			resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_APP_NO_NETWORK);
		} else {
			JSONObject jo = null;
			int httpStatusCode = 0;
			String httpMessage = null;
			// If the body is not a JSON object, or RESULT_CODE is missing or not an int,
			// httpStatusCode stays 0 and httpMessage stays null. The else branch then yields the
			// generic error with a null message.
			try {
				jo = new JSONObject(responseData);
				httpStatusCode = jo.getInt("RESULT_CODE");
				httpMessage = jo.optString("RESULT_MESSAGE");
				// RESULT_CODE 0 is treated as success
				if( httpStatusCode == 0 )
					httpStatusCode = 200;
			} catch (Exception e) {
				Log.d(TAG, "" + e);
			}
			
			Log.d("MashUPApiHandler", "httpStatusCode: " + httpStatusCode);
			if( httpStatusCode == 200 )	{
				try {
					int responseNo = 0;
					
					try {
						// RESULT_CODE is read again, so success reported as 0 keeps code 0, not
						// 200. For example, {"RESULT_CODE":0,"RESULT_MESSAGE":"OK"} gives code 0,
						// message "OK" and the whole object as data.
						responseNo = jo.getInt("RESULT_CODE");
					} catch (JSONException e) {
						// This fallback parses RESULT_MESSAGE as a number. A missing or
						// non-numeric message throws and leads to the parsing-fail result.
						String resNo = jo.getString("RESULT_MESSAGE");
						responseNo = Integer.valueOf(resNo);
					}
					
					resultObject = new MashUpResult(responseNo);
					resultObject.setResponseMsg(httpMessage);
					resultObject.setData(jo);
				} catch (Exception e) {
					resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_APP_PARSING_FAIL);
					resultObject.setResponseMsg(httpMessage);
				}
			} else {
				if ( httpStatusCode == 400 ) {
					// httpMessage comes from optString, which gives "" rather than null for a
					// missing RESULT_MESSAGE. The marker search runs on that message, not on the
					// raw body.
					String bodymessage = httpMessage;
					if( (bodymessage.indexOf("ERROR07") > -1) || 
							(bodymessage.indexOf("Invalid access token") > -1) )
						resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_INVALID_TOKEN);
					else{
						resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_ETC);
						resultObject.setResponseMsg(httpMessage);
					}
				} else if ( httpStatusCode == -8000 ) {
					resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OUT_OF_MEMORY);
				} else {
					resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_ETC);
					resultObject.setResponseMsg(httpMessage);
				}
			}
		}

		return resultObject;
	}

	/**
	 * json 문자열에서 null 값을 가진 key 를 제거한다.
	 * 
	 * @param jsonObj
	 * @return
	 */
	public static JSONObject removeNullKey(JSONObject jsonObj) {
		try {
			// Keys are copied into a set first, so removing entries does not disturb the object's
			// live key iterator.
			Iterator<String> keys = jsonObj.keys();
			HashSet<String> keysList = new HashSet<String>();
			while (keys.hasNext()) {
				keysList.add(keys.next());
			}
			keys = keysList.iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				// Nested objects and arrays are cleaned recursively, so
				// {"a":null,"b":{"c":null,"d":1}} becomes {"b":{"d":1}}.
				if (jsonObj.isNull(key)) {
					jsonObj.remove(key);
				} else {
					Object obj = jsonObj.get(key);
					if (obj instanceof JSONObject) {
						removeNullKey((JSONObject) obj);
					} else if (obj instanceof JSONArray) {
						removeNullKey((JSONArray) obj);
					}
				}
			}

		} catch (JSONException e) {
		}
		return jsonObj;
	}

	/**
	 * json 문자열에서 null 값을 가진 key 를 제거한다.
	 * 
	 * @param jsonArr
	 * @return
	 */
	public static JSONArray removeNullKey(JSONArray jsonArr) {

		try {
			Object obj = null;
			// Null array elements stay, since only object keys are removed.
			for (int i = 0; i < jsonArr.length(); i++) {
				obj = jsonArr.get(i);
				if (obj instanceof JSONObject) {
					removeNullKey((JSONObject) obj);
				} else if (obj instanceof JSONArray) {
					removeNullKey((JSONArray) obj);
				}
			}

		} catch (JSONException e) {
		}
		return jsonArr;
	}
	
}
