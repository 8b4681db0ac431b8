package com.valmefen.mcbt.common.retrofit;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * Envelope whose RESULT is a JSON array, parsed by callers into a list of models.
 */
public class ServerArrayResponse implements Serializable {

    @SerializedName("RESULT")
    private JsonArray RESULT;

    public JsonArray getRESULT() {
        return RESULT;
    }
}
