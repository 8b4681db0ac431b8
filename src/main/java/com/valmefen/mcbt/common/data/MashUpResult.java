/*
 * Holds the outcome of one mash-up call and moves it between Android components as a Parcelable.
 * The outcome is a numeric code, an optional message, a request method name and the parsed JSON
 * body. writeToParcel and the private Parcel constructor must agree on field order: code, message,
 * method, then the body as JSON text or null.
 */
package com.valmefen.mcbt.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MashUpResult implements Parcelable {

    /**
     * MashUpHandler.callMashUp assigns the negative codes below on its own. A 200 response instead
     * carries whatever number the server returned.
     */
    public static final int RESPONSE_NO_OK = 0;
    public static final int RESPONSE_NO_SERVICE_CHECK = 100;        // 서비스 점검 중
    public static final int RESPONSE_NO_ERROR = 200;
    public static final int RESPONSE_NO_OK_WITH_MSG = 300;          // 성공:결과 메시지 포함
    public static final int RESPONSE_NO_ERR_OPENAPI_INVALID_TOKEN = -400;   // OPENAPI 에러(실패:ERROR07)
    public static final int RESPONSE_NO_ERR_OPENAPI_ETC = -401;     // OPENAPI 기타 에러(실패)
    public static final int RESPONSE_NO_ERR_APP_NO_NETWORK = -2000; // 네트워크 에러(실패)
    public static final int RESPONSE_NO_ERR_APP_PARSING_FAIL = -3000; // json 파싱 실패
    public static final int RESPONSE_NO_ERR_APP_USER_CANCEL = -9000;  // 사용자 취소
    public static final int RESPONSE_NO_ERR_OUT_OF_MEMORY = -8000;  // 메모리 부족

    private int responseNo;             // response code
    private String responseMsg = null;  // 오류 Message
    private String method = null;   // 요청 method
    private JSONObject data = null;  // response data

    /**
     * Rebuilds instances through the private Parcel constructor, as the Parcelable contract
     * requires.
     */
    public static final Parcelable.Creator<MashUpResult> CREATOR = new Parcelable.Creator<MashUpResult>() {
        @Override
        public MashUpResult createFromParcel(Parcel in) {
            return new MashUpResult(in);
        }

        @Override
        public MashUpResult[] newArray(int size) {
            return new MashUpResult[size];
        }
    };

    public MashUpResult() {

    }

    public MashUpResult(int responseCode) {
        setResponseNo(responseCode);
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A body that fails to parse as
     * JSON leaves data null instead of failing the unparcel.
     */
    private MashUpResult(Parcel in) {
        setResponseNo(in.readInt());
        setResponseMsg(in.readString());
        setMethod(in.readString());
        String dataStr = in.readString();
        if (dataStr != null) {
            try {
                setData(new JSONObject(dataStr));
            } catch (JSONException e) {
            }
        }
    }

    public int getResponseNo() {
        return responseNo;
    }

    public void setResponseNo(int reponseNo) {
        this.responseNo = reponseNo;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String reponseMsg) {
        this.responseMsg = reponseMsg;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through JSONObject.toString(), so the whole response body appears in the
        // output.
        return "MashUpResult [method=" + method + ", responseNo=" + responseNo
                + ", responseMsg=" + responseMsg + ", data=" + data + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(getResponseNo());
        out.writeString(getResponseMsg());
        out.writeString(getMethod());
        // The body travels as its JSON text. Null is written explicitly so the reader's fourth
        // readString stays aligned with the writes.
        if (getData() != null) {
            out.writeString(getData().toString());
        } else {
            out.writeString(null);
        }
    }
}
