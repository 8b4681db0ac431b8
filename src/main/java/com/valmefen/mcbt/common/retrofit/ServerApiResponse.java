package com.valmefen.mcbt.common.retrofit;

import com.google.gson.a.b;
import com.google.gson.h;

import java.io.Serializable;

/**
 * Returned by the device calls in Interface. Differs from ServerApiArrayResponse only in the type
 * of data, so shared handling must keep the two apart.
 */
public class ServerApiResponse implements Serializable{

    /**
     * A missing http_code leaves 0, which is not a real HTTP status.
     */
    @b(a = "http_code")
    private int http_code;
    @b(a = "http_desc")
    private String http_desc;
    @b(a = "requests")
    private h requests;
    @b(a = "data")
    private h data;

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

    public h getRequests() {
        return requests;
    }

    public void setRequests(h requests) {
        this.requests = requests;
    }

    public h getData() {
        return data;
    }

    public void setData(h data) {
        this.data = data;
    }

}
