package com.valmefen.mcbt.common.retrofit;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Envelope whose RESULT is a JSON object; callers read it by key or parse it into a model.
 */
public class ServerResponse implements Serializable {

    @SerializedName("RESULT")
    private JsonObject RESULT;

    public JsonObject getRESULT() {
        return RESULT;
    }
}
