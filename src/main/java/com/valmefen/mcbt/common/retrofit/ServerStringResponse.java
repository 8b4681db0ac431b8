package com.valmefen.mcbt.common.retrofit;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Envelope with a numeric RESULT_CODE and a text RESULT (a rate, a cart count).
 */
public class ServerStringResponse implements Serializable {

    @SerializedName("RESULT_CODE")
    private int RESULT_CODE;
    @SerializedName("RESULT")
    private String RESULT;

    public int getRESULT_CODE() {
        return RESULT_CODE;
    }

    public String getRESULT() {
        return RESULT;
    }
}
