/*
 * Carries the code and message Gson reads from the reply to the member/agree PUT. Both stay null
 * if their keys are missing.
 */
package com.valmefen.mcbt.common.retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerEmailResponse implements Serializable{

    /**
     * The code is text, so compare it with equals rather than ==.
     */
    @SerializedName("RESULT_CODE")
    private String RESULT_CODE;
    @SerializedName("RESULT_MESSAGE")
    private String RESULT_MESSAGE;

    public String getRESULT_CODE() {
        return RESULT_CODE;
    }

    public void setRESULT_CODE(String result_code) {
        this.RESULT_CODE = result_code;
    }

    public String getRESULT_MESSAGE() {
        return RESULT_MESSAGE;
    }

    public void setRESULT_MESSAGE(String result_message) {
        this.RESULT_MESSAGE = result_message;
    }
}
