package com.valmefen.mcbt.common.retrofit;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Returned by postSetDeviceMsgData, in the res_* envelope of ServerSetGcmResponse.
 */
public class ServerSetDeviceResponse implements Serializable {

    @SerializedName("res_code")
    private String res_code;
    @SerializedName("res_msg")
    private String res_msg;
    @SerializedName("res_data")
    private JsonObject res_data;

    public String getRes_code() {
        return res_code;
    }

    public String getRes_msg() {
        return res_msg;
    }

    public JsonObject getRes_data() {
        return res_data;
    }
}
