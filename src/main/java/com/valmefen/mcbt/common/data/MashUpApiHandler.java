/*
 * Sends a request through HttpManager and turns the response into a MashUpResult. A 2xx body is
 * parsed as JSON, with http_code and http_desc as code and message. A 400 body is searched for
 * token error markers, a -8000 status maps to the out-of-memory code, and anything else becomes a
 * generic error carrying the body. getRef builds a one-entry query map, and removeNullKey strips
 * null-valued keys from JSON trees in place.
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

public class MashUpApiHandler {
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
		// The returned map holds exactly one entry: refVal under REF_KEY.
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
		if (response == null) {
			resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_APP_NO_NETWORK);
		} else {
			String httpStatusCode = Integer.toString(response.getStatusCode());
			Log.d("MashUPApiHandler", "httpStatusCode: " + httpStatusCode);
			// The status is tested as text, so 200, 201 or 204 all count as success. -8000 starts
			// with a minus sign and falls through to the later checks.
			if (httpStatusCode.startsWith("2")) {
				try {
					JSONObject jo = new JSONObject(response.getBody());
					int responseNo = 0;
					String responseMsg = "";
					try {
						// optInt gives 0 when http_code is missing or not numeric, so such a body
						// yields result code 0 with http_desc as the message.
						responseNo = jo.optInt("http_code");
					} catch (Exception e) {
						String resNo = jo.optString("http_desc");
						responseNo = Integer.valueOf(resNo);
					}
					responseMsg = jo.optString("http_desc");
					resultObject = new MashUpResult(responseNo);
					resultObject.setResponseMsg(responseMsg);
					resultObject.setData(jo);
				} catch (Exception e) {
					// A body that is not a JSON object gives the parsing-fail code, with the raw
					// body kept as the message.
					resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_APP_PARSING_FAIL);
					resultObject.setResponseMsg(response.getBody());
				}
			} else if ( response.getStatusCode() == 400 ) {
				String bodymessage = response.getBody();
				// Either marker in a 400 body gives the invalid-token code with no message. Other
				// 400 bodies keep the body as the message.
				if( (bodymessage.indexOf("ERROR07") > -1) || 
						(bodymessage.indexOf("Invalid access token") > -1) )
					resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_INVALID_TOKEN);
				else{
					resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_ETC);
					resultObject.setResponseMsg(response.getBody());
				}
			} else if ( response.getStatusCode() == -8000 ) {
				resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OUT_OF_MEMORY);
			} else {
				resultObject = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_ETC);
				resultObject.setResponseMsg(response.getBody());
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
				// {"a":null,"b":{"c":null,"d":1}} becomes {"b":{"d":1}} and the same instance is
				// returned.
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
			// Null array elements stay, since only object keys are removed. The walk descends into
			// nested objects and arrays only.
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
