/*
 * Sends HTTP requests with Apache HttpClient and wraps the status, body and headers in an
 * HttpResult. Callers use request() on the shared instance with a type code for POST, GET, DELETE
 * or PATCH; executeRequest stores the caller's context, dispatches to doPost, doGet, doDelete or
 * doPatch, and passes the raw response to toHttpResult, which reads the body through readBytes.
 * Every request adds a DEV-AH header built from an encrypted device token, plus a User-Agent that
 * is cached across calls. An exception inside the do methods yields a null response, and so a null
 * result, rather than a thrown exception.
 */
package com.valmefen.mcbt.common.http;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.valmefen.mcbt.McbtApp;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.util.CryptoHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;

public class HttpManager {
	private HttpManager() {
	}

	/**
	 * Set from each request's context before any request is built. buildUserAgent,
	 * buildDeviceAuthToken and the resource lookups in doGet all read it, so it reflects the most
	 * recent caller on this shared instance.
	 */
	private Context context;
	/**
	 * Created eagerly when the class is initialised, so getInstance returns this object.
	 */
	private static volatile HttpManager instance = new HttpManager();

	/**
	 * Returns the one shared manager; the double-checked lock builds a new one only if the field
	 * is null.
	 */
	public static HttpManager getInstance() {
		if (instance == null) {
			synchronized (HttpManager.class) {
				if (instance == null) {
					instance = new HttpManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Holder for an HTTP status, the raw body bytes and the response headers.
	 */
	public static final class HttpResult {
		private int statusCode;
		private byte[] body;
        /**
         * Stays null unless headers are passed in; a header name that appears more than once keeps
         * only its last value.
         */
        private Map<String, String> headers = null;

        public HttpResult(int resultCode) {
            this.statusCode = -8000;
        }

        public HttpResult(int statusCode, String body) {
            this.statusCode = statusCode;
            // The string is encoded with the platform default charset; a null body stays null.
            this.body = body != null ? body.getBytes() : null;
        }

        private HttpResult(int statusCode, byte[] body) {
            this.statusCode = statusCode;
            this.body = body;
        }

        public HttpResult(int statusCode, byte[] body, Header[] headers) {
            this(statusCode, body);
            if (headers != null) {
                this.headers = new HashMap<String, String>();
                for (int i = 0; i < headers.length; i++) {
                    Header h = headers[i];
                    this.headers.put(h.getName(), h.getValue());
                }
            }
        }

		public final int getStatusCode() {
			return statusCode;
		}

        /**
         * Decodes with the platform default charset; a null body throws NullPointerException here.
         */
        public final String getBody() {
            return new String(body);
        }
	}

    /**
     * Built once on first use and then shared by all requests.
     */
    private static String userAgent = null;

    /**
     * Public entry point: requestType 1 is POST, 2 GET, 3 DELETE and 4 PATCH, and any other value
     * returns null. params must be non-null because executeRequest reads it directly.
     */
    public final HttpResult request(Context context, int requestType, String url, HashMap<String, String> params) {
        return this.executeRequest(context, requestType, url, params, 5000);
    }
    
    private HttpResult executeRequest(Context context, int requestType, String url, HashMap<String, String> params, int timeout) {
        HttpResult httpResult = null;
		this.context = context;

        StringBuilder log = new StringBuilder();
        // Collects the parameters into a query-style string with "ref" first; for example, {ref=a,
        // id=7} gives "ref=a&id=7".
        if (params.containsKey("ref")) {
        	log.append("ref=" + params.get("ref"));
        }
        for (String p : params.keySet()) {
            if ("ref".equals(p)) continue;
        	log.append("&").append(p).append("=").append(params.get(p));
        }
		System.currentTimeMillis();
        
		// requestType 1: POST, 2: GET, 3: DELETE, 4: PATCH
		try {
			// Each branch catches its own exceptions, so a failure leaves httpResult null; at most
			// one branch runs, because requestType can match only one value.
			if (requestType == 1) {
				HttpResponse response = null;
				try {
					response = doPost(url, params);
					
					// toHttpResult still runs when doPost returned null, and in that case it
					// returns null too.
					httpResult = HttpManager.toHttpResult(response);
	            } catch (Exception e) {
	            }
			}
			
			if (requestType == 2) {
				HttpResponse response = null;
				try {
					// GET and DELETE are sent with a 5000 ms timeout; POST uses 10000 ms and PATCH
					// 5000 ms, both set inside their own methods.
					response = doGet(url, params, 5000);
					
					httpResult = HttpManager.toHttpResult(response);
				} catch (Exception e) {
				}
			}
			
			if (requestType == 3) {
				HttpResponse response = null;
				try {
					response = doDelete(url, params, 5000);
					
					httpResult = HttpManager.toHttpResult(response);
				} catch (Exception e) {
				}
			}
			
			if (requestType == 4) {
				HttpResponse response = null;
				try {
					response = doPatch(url, params);
					
					httpResult = HttpManager.toHttpResult(response);
				} catch (Exception e) {
				}
			}
			
		} catch (OutOfMemoryError e) {
            // An OutOfMemoryError in any branch becomes a result with status -8000 instead of
            // propagating to the caller.
            httpResult = new HttpResult(-8000);
		}
		
        return httpResult;
    }

    /**
     * User-Agent 문자열을 만든다. 만들지 못하면 SDK 버전/릴리즈 문자열을 돌려준다.
     */
    private String buildUserAgent() {
        // Double-checked so only the first caller builds the string; the lock is Object.class,
        // which any other code locking that class also shares.
        if (userAgent == null) {
            synchronized (Object.class) {
                if (userAgent == null) {
                    try {
                        // The format is the fixed prefix followed by "(version;S1;Android
                        // release;model)".
                        StringBuffer buff = new StringBuffer("g_shop_cn").append(" ");
                        buff.append("(").append(McbtApp.getVersionName(this.context)).append(";");
                        buff.append("S1").append(";");
                        buff.append("Android").append(" ").append(Build.VERSION.RELEASE).append(";");
                        buff.append(Build.MODEL).append(")");

                        userAgent = buff.toString();

                    } catch (Exception e) {
                        // The fallback is returned without being cached, so the next call tries
                        // again; for SDK 23 with release 6.0 it is "23/6.0".
                        return Build.VERSION.SDK_INT + "/" + Build.VERSION.RELEASE;
                    }
                }
            }
        }
        return userAgent;
    }

	/**
	 * Builds a JSON object with dev_id and created, passes it to CryptoHelper.encryptAes with the
	 * device id as the first argument, and URL-encodes the output so it can travel in a header. A
	 * new token is built for every request.
	 */
	private String buildDeviceAuthToken() {
	    String devId = CryptoHelper.getDeviceId2(this.context);
        CryptoHelper.md5Hex(devId);

        long now = System.currentTimeMillis();

	    // Keeping the first 10 digits of a 13-digit millisecond clock drops the last three digits,
	    // which leaves whole seconds.
	    String devAuthToken = "{\"dev_id\":\"" + devId + "\",\"created\":" + Long.toString(now).substring(0, 10) + "}";

	    String encData = CryptoHelper.encryptAes(devId, devAuthToken);

	    return URLEncoder.encode(encData);
    }

	private HttpResponse doGet(String url, HashMap<String, String> params, int timeout) {
	    HttpResponse result = null;
		try {  
			BasicHttpParams p = new BasicHttpParams();
            HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(p, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(p, false);
            HttpProtocolParams.setUserAgent(p, buildUserAgent());
            HttpConnectionParams.setConnectionTimeout(p, timeout);
            HttpConnectionParams.setSoTimeout(p, timeout);
            

            // Values are appended as given, with no URL encoding, in HashMap iteration order:
            // {a=1, b=2} gives "a=1&b=2" or "b=2&a=1", and an empty map leaves the URL ending in
            // "?".
            StringBuffer qs = new StringBuffer();
            for (String x : params.keySet()) {
                if (qs.length() > 0) {
                    qs.append("&");
                }
            	qs.append(x).append("=").append(params.get(x));
            }
            
            url = url + "?" + qs.toString();
            
            HttpGet request = new HttpGet(url);

            request.setParams(p);
            // Every GET carries DEV-AH, User-Agent and the PRV-AH value from string resources, so
            // context must already be set.
            request.addHeader("DEV-AH", buildDeviceAuthToken());
            request.addHeader("User-Agent", buildUserAgent());
            request.addHeader("PRV-AH", this.context.getResources().getString(R.string.PRV_AH));
            
            //환율 정보 조회 API 호출시에는 HTTP Header에 X-CBT-CURRENCY를 설정한다.
            if (url.startsWith(this.context.getResources().getString(R.string.CURRENCY_RATE_URL))) {
            	// The prefix test still matches after the query string was appended; the header
            	// value comes from the same params entry that was also put into the query string.
            	request.addHeader("X-CBT-CURRENCY", params.get("X-CBT-CURRENCY"));
            } else if (url.startsWith(this.context.getResources().getString(R.string.IHUB_URL))) {
                // URLs under the IHUB_URL prefix get fixed currency, country and language headers;
                // URLs matching neither prefix get none of these headers.
                request.addHeader("X-CBT-CURRENCY", "CNY");
                request.addHeader("X-CBT-COUNTRY", "CN");
                request.addHeader("X-CBT-LANGUAGE", "ZH");
            }
            
            // A new client is created for each call, so no connection or cookie state carries over
            // between requests.
            HttpClient client = new DefaultHttpClient();
            result = client.execute(request);

        } catch (Exception e) {
        	// Any failure, including a timeout, is logged and becomes a null response.
        	Log.d("HttpManager", "" + e);
        }

        return result;
	}
	
	/**
	 * Sends params as a UTF-8 form body with a 10-second timeout; unlike GET, it sends no PRV-AH
	 * header and sets User-Agent only as a header.
	 */
	private HttpResponse doPost(String url, HashMap<String, String> params) {
        HttpClient client = new DefaultHttpClient();
        HttpResponse result = null;
		try {
			BasicHttpParams p = new BasicHttpParams();
            HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(p, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(p, false);
            HttpConnectionParams.setConnectionTimeout(p, 10000);
            HttpConnectionParams.setSoTimeout(p, 10000);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            for (String x : params.keySet()) {
            	nameValuePairs.add(new BasicNameValuePair(x, params.get(x)));
            }

            // UrlEncodedFormEntity percent-encodes the pairs here, unlike the hand-built query
            // strings in GET and DELETE.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            
            HttpPost request = new HttpPost(url);
            request.setParams(p);
            request.setEntity(entity);
            request.addHeader("DEV-AH", buildDeviceAuthToken());
            request.addHeader("User-Agent", buildUserAgent());
            request.setHeader("Content-Type", "application/x-www-form-urlencoded");
            
            
            result = client.execute(request);

        } catch (Exception e) {
            e.printStackTrace();
        }
		
		return result;

	}
	
/**
 * Like doGet, this puts params in an unencoded query string and sends no body; it adds only
 * DEV-AH, User-Agent and a form Content-Type header.
 */
private HttpResponse doDelete(String url, HashMap<String, String> params, int timeout) {
	    HttpResponse result = null;
		try {  
			BasicHttpParams p = new BasicHttpParams();
            HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(p, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(p, false);
            HttpProtocolParams.setUserAgent(p, buildUserAgent());
            HttpConnectionParams.setConnectionTimeout(p, timeout);
            HttpConnectionParams.setSoTimeout(p, timeout);
            

            StringBuffer qs = new StringBuffer();
            for (String x : params.keySet()) {
                if (qs.length() > 0) {
                    qs.append("&");
                }
                qs.append(x).append("=").append(params.get(x));
            }
            
            url = url + "?" + qs.toString();
            
            String deviceID = CryptoHelper.getDeviceId2(this.context);
            String dev_id = CryptoHelper.md5Hex(deviceID);
        	String created = Long.toString(System.currentTimeMillis()).substring(0, 10);
        	String devAuthToken = "{\"dev_id\":\"" + dev_id + "\",\"created\":" + created + "}";
        	String dw = CryptoHelper.encryptAes(deviceID, devAuthToken);
        	URLEncoder.encode(dw);
        	
            HttpDelete request = new HttpDelete(url);

            request.setParams(p);
            
            request.addHeader("DEV-AH", buildDeviceAuthToken());
            request.addHeader("User-Agent", buildUserAgent());
            request.addHeader("Content-Type", "application/x-www-form-urlencoded");
            
            
            HttpClient client = new DefaultHttpClient();
            result = client.execute(request);

        } catch (Exception e) {
        	Log.d("HttpManager", "" + e);
        }

        return result;
	}



/**
 * Sends the same form body and headers as doPost, but with the PATCH verb through HttpPatch and a
 * 5000 ms timeout.
 */
private HttpResponse doPatch(String url, HashMap<String, String> params) {
    HttpClient client = new DefaultHttpClient();
    HttpResponse result = null;
	try {
		BasicHttpParams p = new BasicHttpParams();
        HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(p, "UTF-8");
        HttpProtocolParams.setUseExpectContinue(p, false);
        HttpConnectionParams.setConnectionTimeout(p, 5000);
        HttpConnectionParams.setSoTimeout(p, 5000);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        for (String x : params.keySet()) {
        	nameValuePairs.add(new BasicNameValuePair(x, params.get(x)));
        }

        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");

    	String deviceID = CryptoHelper.getDeviceId2(this.context);
        String dev_id = CryptoHelper.md5Hex(deviceID);
    	
    	String created = Long.toString(System.currentTimeMillis()).substring(0, 10);
    	
    	String devAuthToken = "{\"dev_id\":\"" + dev_id + "\",\"created\":" + created + "}";
    	
    	String dw = CryptoHelper.encryptAes(deviceID, devAuthToken);
    	
    	URLEncoder.encode(dw);
		
    	
        HttpPatch request = new HttpPatch(url);
        request.setParams(p);
        request.setEntity(entity);
        request.addHeader("DEV-AH", buildDeviceAuthToken());
        request.addHeader("User-Agent", buildUserAgent());
        request.setHeader("Content-Type", "application/x-www-form-urlencoded");
        result = client.execute(request);

    } catch (Exception e) {
        e.printStackTrace();
    }
	return result;
}



	/**
	 * Returns a full result when the body can be read, a status-only result when the response
	 * exists but its body cannot be read, and null when response is null.
	 */
	private static HttpResult toHttpResult(HttpResponse response) {

        InputStream source = null;
        try {
            // A null response throws NullPointerException here, and the catch below turns that
            // into a null return.
            source = response.getEntity().getContent();
            byte[] bytes = readBytes(source);
            if (bytes == null) {
                // Thrown so that an unreadable body takes the same status-only path as any other
                // read error.
                throw new IOException("response body could not be read");
            }
            source.close();

            return new HttpResult(response.getStatusLine().getStatusCode(), bytes
                    , response.getAllHeaders());

        } catch (Exception e) {
            // 본문을 읽지 못하면 HTTP 상태 코드만 담은 결과를 돌려준다.
            int statusCode = response == null ? -1 : response.getStatusLine().getStatusCode();
            if (statusCode != -1) {
                // For status 404 the body becomes {"http_code":404}, so callers still receive a
                // JSON body to parse.
                String body = "{\"http_code\":" + statusCode + "}";
                body.getBytes(Charset.forName("UTF-8"));
                return new HttpResult(statusCode, body);
            }
        } finally {
            // Closes the stream on every path; after a normal read it has already been closed once
            // above.
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) { }
            }
        }

        return null;
    }
	
	/**
	 * Copies the whole stream into one array, dropping a leading BOM; returns null if reading
	 * throws at any point, even after some bytes were read.
	 */
	private static byte[] readBytes(InputStream source) {
		
        byte[] bytes = null;
        boolean isFirstRead = true;
        try {
            final int BUFFER_SIZE = 1024;
	        // The buffer starts at 64 KB and grows as needed, so larger bodies are still read in
	        // full.
	        ByteArrayBuffer baf = new ByteArrayBuffer(65536);
	        
            byte[] buffer = new byte[BUFFER_SIZE];
            int read;
            // The loop ends at end of stream, when read returns -1.
            while ((read = source.read(buffer, 0, BUFFER_SIZE)) > 0) {
                // 첫 읽기에서 UTF-8 BOM을 건너뛴다.
                int skip = 0;
                if (isFirstRead) {
                    // Checked only on the first chunk, and only if that chunk holds at least three
                    // bytes. Example: a first read of 1024 bytes that starts with the BOM appends
                    // 1021 bytes from offset 3.
                    if (read >= 3
                            && (buffer[0] & 0xff) == 239
                            && (buffer[1] & 0xff) == 187
                            && (buffer[2] & 0xff) == 191) {
                        skip = 3;
                        read -= 3;
                    }
                    isFirstRead = false;
                }
                baf.append(buffer, skip, read);
            }
            bytes = baf.toByteArray();
        } catch (Exception e) {
        }

        return bytes;
    }
}
