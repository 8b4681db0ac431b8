/*
 * Holds one device or push answer. Only the HTTP code and the push status can be read back; the
 * member number, title, type, value and date can be set but have no getters.
 */
package com.valmefen.mcbt.api.model;

/**
 * A device or push-message answer of the legacy HTTP stack.
 */
public class ApiDataSet {

    /**
     * Status code of the HTTP answer that produced this object.
     */
    private int httpCode;
    private String pushStatus;
    private String memNo;
    private String title;
    private String type;
    private String value;
    private String date;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(String pushStatus) {
        this.pushStatus = pushStatus;
    }

    public void setMemNo(String memNo) {
        this.memNo = memNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
