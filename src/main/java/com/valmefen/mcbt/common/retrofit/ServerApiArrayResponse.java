package com.valmefen.mcbt.common.retrofit;

import com.google.gson.a.b;
import com.google.gson.d;
import com.google.gson.h;

import java.io.Serializable;

public class ServerApiArrayResponse implements Serializable{

    /**
     * An int, so when the body has no http_code the field keeps Java's default 0.
     */
    @b(a = "http_code")
    private int http_code;
    @b(a = "http_desc")
    private String http_desc;
    @b(a = "requests")
    private h requests;
    @b(a = "data")
    private d data;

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

    public d getData() {
        return data;
    }

    public void setData(d data) {
        this.data = data;
    }


}
