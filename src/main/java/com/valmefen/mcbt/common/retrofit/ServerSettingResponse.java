package com.valmefen.mcbt.common.retrofit;

import com.google.gson.a.b;

import java.io.Serializable;

/**
 * Every field, memNo and cartNo included, is held as a String, so values keep their exact text,
 * leading zeros too, and memNo can go straight into getPushListData's path.
 */
public class ServerSettingResponse implements Serializable{

    @b(a = "memNm")
    private String memNm;
    @b(a = "cartNo")
    private String cartNo;
    @b(a = "memNmLast")
    private String memNmLast;
    @b(a = "result")
    private String result;
    @b(a = "certTp")
    private String certTp;
    @b(a = "memNo")
    private String memNo;
    @b(a = "email")
    private String email;
    /**
     * emailYn is text, not a boolean; compare it as a string. Any field absent from the body stays
     * null.
     */
    @b(a = "emailYn")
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
