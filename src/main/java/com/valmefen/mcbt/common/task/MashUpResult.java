/*
 * Parcelable holder for one MashUp response: a response number, an optional message and method,
 * and a JSON data object. writeToParcel and the private Parcel constructor must keep the same
 * field order, and the JSON travels in its string form.
 */
package com.valmefen.mcbt.common.task;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * MashUp 응답받은 결과 정보를 담은 클래스
 * 
 */
public final class MashUpResult implements Parcelable {
    //BEGIN REGION instance fields
    private int responseNo;
    private String responseMsg = null;
    private String method = null;
    private JSONObject data = null;
    //END   REGION

    private MashUpResult(Parcel in) {
        responseNo = in.readInt();
        responseMsg = in.readString();
        method = in.readString();
        // data comes back as a string; a null or unparseable string leaves data null.
        String data1 = in.readString();

        if (data1 != null) {
            try {
                data = new JSONObject(data1);
            } catch (JSONException e) { }
        }
    }

    public MashUpResult() {
    }

    /**
     * Only the response number is set; message, method and data stay null.
     */
    public MashUpResult(int responseCode) {
        responseNo = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "MashUpResult [method=" + method + ", responseNo=" + responseNo
                + ", responseMsg=" + responseMsg + ", data=" + data + "]";
    }

    //BEGIN REGION Parcelable implementation
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(responseNo);
        dest.writeString(responseMsg);
        dest.writeString(method);
        // Null is written when there is no data, so the reader's null check restores it as null.
        dest.writeString(data != null ? data.toString() : null);
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to create typed arrays of them.
     */
    public static final Creator<MashUpResult> CREATOR = new Creator() {
        public final Object createFromParcel(Parcel in) {
            return new MashUpResult(in);
        }

        public final Object[] newArray(int size) {
            return new MashUpResult[size];
        }
    };
    //END   REGION
}
