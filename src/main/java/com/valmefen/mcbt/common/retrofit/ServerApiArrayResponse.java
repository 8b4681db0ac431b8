/*
 * Holds the envelope Gson reads from replies to getPushListData and getPushMsgInfoData, where data
 * is a JSON array. @SerializedName binds each field to its key, and the accessors only pass values
 * through.
 */
package com.valmefen.mcbt.common.retrofit;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class ServerApiArrayResponse implements Serializable{

    /**
     * Stays 0 when the key is absent. It is read from the body, apart from the HTTP status
     * Retrofit reports.
     */
    @SerializedName("http_code")
    private int http_code;
    @SerializedName("http_desc")
    private String http_desc;
    @SerializedName("requests")
    private JsonObject requests;
    /**
     * Must be a JSON array, because Gson will not turn an object into one. Replies whose data is
     * an object use ServerApiResponse instead.
     */
    @SerializedName("data")
    private JsonArray data;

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

    public JsonArray getData() {
        return data;
    }

    public void setData(JsonArray data) {
        this.data = data;
    }


}
