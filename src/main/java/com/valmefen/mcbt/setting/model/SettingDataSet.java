/*
 * Plain holder of strings with no checks or logic. Four fields describe a nation: its code, its
 * telephone code and two further name strings. Two more fields carry a result code and message.
 * Each field is set on its own, and a field that is never set stays null.
 */
package com.valmefen.mcbt.setting.model;

/**
 * A nation of the delivery-address picker, or the result of saving an address.
 */
public class SettingDataSet {

    private String nationCd;
    private String nationTelCd;
    private String nationFn;
    private String nationNm;
    /**
     * The result fields are separate from the nation fields, so one object may carry either group
     * and leave the other null.
     */
    private String resultCode;
    private String resultMsg;

    public String getNationCd() {
        return nationCd;
    }

    public void setNationCd(String nationCd) {
        this.nationCd = nationCd;
    }

    public String getNationTelCd() {
        return nationTelCd;
    }

    public void setNationTelCd(String nationTelCd) {
        this.nationTelCd = nationTelCd;
    }

    public String getNationFn() {
        return nationFn;
    }

    public void setNationFn(String nationFn) {
        this.nationFn = nationFn;
    }

    public void setNationNm(String nationNm) {
        this.nationNm = nationNm;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
