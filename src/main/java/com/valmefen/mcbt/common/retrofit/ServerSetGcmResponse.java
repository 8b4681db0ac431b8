package com.valmefen.mcbt.common.retrofit;

import com.google.gson.a.b;
import com.google.gson.h;

import java.io.Serializable;

/**
 * Returned by postSetGcmMsgData. res_code and res_cnt arrive as strings; res_cnt must be parsed
 * before use as a count, and parsing fails on null or non-digit text.
 */
public class ServerSetGcmResponse implements Serializable{
    @b(a = "res_code")
    private String res_code;
    @b(a = "res_msg")
    private String res_msg;
    @b(a = "res_cnt")
    private String res_cnt;
    /**
     * res_data and req_param stay null when the response omits them.
     */
    @b(a = "res_data")
    private h res_data;
    @b(a = "req_param")
    private h req_param;


    public String getRes_code() {
        return res_code;
    }

    public void setRes_code(String res_code) {
        this.res_code = res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public void setRes_msg(String res_msg) {
        this.res_msg = res_msg;
    }

    public String getRes_cnt() {
        return res_cnt;
    }

    public void setRes_cnt(String res_cnt) {
        this.res_cnt = res_cnt;
    }

    public h getRes_data() {
        return res_data;
    }

    public void setRes_data(h res_data) {
        this.res_data = res_data;
    }

    public h getReq_param() {
        return req_param;
    }

    public void setReq_param(h req_param) {
        this.req_param = req_param;
    }
}
