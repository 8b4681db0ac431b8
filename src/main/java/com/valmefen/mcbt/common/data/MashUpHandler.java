/*
 * Turns a request to the mash-up server into a MashUpResult. callMashUp passes the method, URL and
 * query to the shared HttpManager and sorts the reply into one of five cases: no response, a 200
 * whose JSON body supplies the code, a 400 that may mark a bad token, a -8000 status, or any other
 * status. getRef builds single-entry reference maps, and removeNullKey strips null members from
 * parsed JSON in place.
 */
package com.valmefen.mcbt.common.data;

import android.content.Context;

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

public class MashUpHandler {

    private static final String TAG = "MashUpHandler";

    public static final String REF_KEY = "";
    /**
     * Set from the app version name on the first getRef(Context, String) call. It is volatile so
     * that other threads see the written value.
     */
    private static volatile String REF_PREFIX = null;

    public static final String COMPRESS_QUERY_NAME = "outfmt";
    public static final String COMPRESS_QUERY_VALUE = "comp";

    /**
     * A null context gives an empty map. Otherwise the string resource uriId is resolved and
     * handed to the String overload.
     */
    public static Map<String, String> getRef(Context context, int uriId) {
        Map<String, String> refs = null;

        if (context == null) {
            refs = new HashMap<String, String>();

        } else {
            String refStr = context.getResources().getString(uriId);
            refs = getRef(context, refStr);
        }
        return refs;
    }

    /**
     * Each call returns a new map holding one entry: REF_KEY mapped to refStr, unchanged.
     */
    public static Map<String, String> getRef(Context context, String refStr) {
        if (REF_PREFIX == null) {
            REF_PREFIX = McbtApp.getVersionName(context);
        }
        Map<String, String> refs = new HashMap<String, String>();

        String refKey = refStr;

        refs.put(REF_KEY, refKey);

        return refs;
    }

    public static String getMashUpUrl(Context context) {
        return context.getString(R.string.OPEN_HOST_DOMAIN_SSL);
    }

    public static MashUpResult callMashUp(Context context, int method, HashMap<String, String> query, String strUrl) {
        if (query == null) {
            query = new HashMap<String, String>();
        }

        HttpManager.HttpResult httpResponse = HttpManager.getInstance().request(context, method, strUrl, query);
        MashUpResult result;

        if (httpResponse == null) {
            result = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_APP_NO_NETWORK);

        } else if (httpResponse.getStatusCode() == 200) {
            try {
                JSONObject rootObject = new JSONObject(httpResponse.getBody());
                int responseNo = -1;

                // For {"RESULT_MESSAGE":"0"} with no RESULT_CODE, the fallback gives code 0. A
                // message such as "OK" throws NumberFormatException, and the outer catch turns
                // that into PARSING_FAIL with the raw body as the message.
                try {
                    responseNo = rootObject.getInt("RESULT_CODE");

                } catch (JSONException e) {
                    // RESULT_CODE가 없으면 RESULT_MESSAGE를 숫자로 사용
                    String resNo = rootObject.getString("RESULT_MESSAGE");
                    responseNo = Integer.valueOf(resNo).intValue();
                }

                String responseMsg = rootObject.optString("RESULT_MESSAGE");

                result = new MashUpResult(responseNo);
                result.setResponseMsg(responseMsg);
                result.setData(rootObject);

            } catch (Exception e) {
                result = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_APP_PARSING_FAIL);
                result.setResponseMsg(httpResponse.getBody());
            }

        } else if (httpResponse.getStatusCode() == 400) {
            String bodymessage = httpResponse.getBody();

            // Only these two markers in the body select the token error. Any other 400 keeps its
            // body as the message.
            if ((bodymessage.indexOf("ERROR07") > -1) || (bodymessage.indexOf("Invalid access token") > -1)) {
                result = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_INVALID_TOKEN);

            } else {
                result = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_ETC);
                result.setResponseMsg(httpResponse.getBody());
            }

        } else if (httpResponse.getStatusCode() == -8000) {
            // Maps to RESPONSE_NO_ERR_OUT_OF_MEMORY, which holds the same number as the status.
            result = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OUT_OF_MEMORY);

        } else {
            result = new MashUpResult(MashUpResult.RESPONSE_NO_ERR_OPENAPI_ETC);
            result.setResponseMsg(httpResponse.getBody());
        }

        return result;
    }

    /**
     * Mutates jsonObj and returns the same object. Members whose isNull is true are removed, and
     * nested objects and arrays are cleaned recursively, so {"a":null,"b":{"c":null,"d":1}}
     * becomes {"b":{"d":1}}. A JSONException ends the walk and leaves the object partly cleaned.
     */
    public static JSONObject removeNullKey(JSONObject jsonObj) {
        Iterator<String> keys;
        Object value;

        try {
            keys = jsonObj.keys();

            // The keys are copied first so that members can be removed without changing the map
            // under the live keys() iterator.
            HashSet keySet = new HashSet();
            while (keys.hasNext()) {
                keySet.add(keys.next());
            }
            for (Iterator it = keySet.iterator(); it.hasNext(); ) {
                String key = (String) it.next();

                if (jsonObj.isNull(key)) {
                    jsonObj.remove(key);
                } else {
                    value = jsonObj.get(key);

                    if (value instanceof JSONObject) {
                        removeNullKey((JSONObject) value);
                    } else if (value instanceof JSONArray) {
                        removeNullKey((JSONArray) value);
                    }
                }
            }
        } catch (JSONException e) {
        }
        return jsonObj;
    }

    /**
     * Null elements of the array itself stay in place. Only nested objects and arrays are cleaned,
     * and the same array is returned.
     */
    public static JSONArray removeNullKey(JSONArray jsonArr) {
        try {
            for (int i = 0; i < jsonArr.length(); i++) {
                Object arrObj = jsonArr.get(i);

                if (arrObj instanceof JSONObject) {
                    removeNullKey((JSONObject) arrObj);
                } else if (arrObj instanceof JSONArray) {
                    removeNullKey((JSONArray) arrObj);
                }
            }
        } catch (JSONException e) {
        }
        return jsonArr;
    }
}
