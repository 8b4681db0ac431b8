/*
 * Holds the envelope Gson reads from replies to the three device calls. It matches
 * ServerApiArrayResponse except that data is a single JSON object.
 */
package com.valmefen.mcbt.common.retrofit;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class ServerApiResponse implements Serializable{

    /**
     * Left at 0 when the reply lacks http_code, so a missing code cannot be told apart from a
     * literal 0.
     */
    @SerializedName("http_code")
    private int http_code;
    @SerializedName("http_desc")
    private String http_desc;
    @SerializedName("requests")
    private JsonObject requests;
    /**
     * requests and data are kept as raw Gson trees that callers read by key. Each is null when its
     * key is absent.
     */
    @SerializedName("data")
    private JsonObject data;

    public int getHttp_code() {
        return http_code;
    }

    public void setHttp_code(int http_code) {
        this.http_code = http_code;
    }

    public String getHttp_desc() {
        return http_desc;
    }

    public void setHttp_desc(String http_desc) {
        this.http_desc = http_desc;
    }

    public JsonObject getRequests() {
        return requests;
    }

    public void setRequests(JsonObject requests) {
        this.requests = requests;
    }

    public JsonObject getData() {
        return data;
    }

    public void setData(JsonObject data) {
        this.data = data;
    }

}
