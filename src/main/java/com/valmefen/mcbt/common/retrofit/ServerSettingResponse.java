/*
 * Holds a flat set of member values that Gson reads from one JSON object, with each field bound to
 * the key of the same name. The getters and setters only pass values through, and nothing is
 * checked or derived.
 */
package com.valmefen.mcbt.common.retrofit;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerSettingResponse implements Serializable{

    /**
     * Every field is a String, so Gson keeps a JSON number or boolean under these keys as its
     * text; for example, 12 becomes "12". A missing key leaves null.
     */
    @SerializedName("memNm")
    private String memNm;
    @SerializedName("cartNo")
    private String cartNo;
    @SerializedName("memNmLast")
    private String memNmLast;
    /**
     * result is raw text, so callers compare it by value with equals.
     */
    @SerializedName("result")
    private String result;
    @SerializedName("certTp")
    private String certTp;
    @SerializedName("memNo")
    private String memNo;
    @SerializedName("email")
    private String email;
    /**
     * emailYn is text as well, so whatever flag it carries is checked by string comparison, not as
     * a boolean.
     */
    @SerializedName("emailYn")
    private String emailYn;

    public String getMemNm() {
        return memNm;
    }

    public void setMemNm(String memNm) {
        this.memNm = memNm;
    }

    public String getCartNo() {
        return cartNo;
    }

    public void setCartNo(String cartNo) {
        this.cartNo = cartNo;
    }

    public String getMemNmLast() {
        return memNmLast;
    }

    public void setMemNmLast(String memNmLast) {
        this.memNmLast = memNmLast;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCertTp() {
        return certTp;
    }

    public void setCertTp(String certTp) {
        this.certTp = certTp;
    }

    public String getMemNo() {
        return memNo;
    }

    public void setMemNo(String memNo) {
        this.memNo = memNo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailYn() {
        return emailYn;
    }

    public void setEmailYn(String emailYn) {
        this.emailYn = emailYn;
    }
}
