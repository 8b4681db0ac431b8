/*
 * Holds the res_ envelope Gson reads from the reply to postSetGcmMsgData: a code, a message and a
 * count as text, plus two raw JSON objects. Every field stays null when its key is missing.
 */
package com.valmefen.mcbt.common.retrofit;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class ServerSetGcmResponse implements Serializable{
    @SerializedName("res_code")
    private String res_code;
    @SerializedName("res_msg")
    private String res_msg;
    /**
     * Kept as a String, so a caller that needs a number must parse it and deal with null or
     * non-numeric text.
     */
    @SerializedName("res_cnt")
    private String res_cnt;
    /**
     * res_data and req_param stay as Gson JsonObject trees. A value that is not a JSON object
     * under either key makes parsing fail.
     */
    @SerializedName("res_data")
    private JsonObject res_data;
    @SerializedName("req_param")
    private JsonObject req_param;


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

    public JsonObject getRes_data() {
        return res_data;
    }

    public void setRes_data(JsonObject res_data) {
        this.res_data = res_data;
    }

    public JsonObject getReq_param() {
        return req_param;
    }

    public void setReq_param(JsonObject req_param) {
        this.req_param = req_param;
    }
}
