/*
 * Mutable holder for one menu entry with three name strings, a display string and two integer
 * numbers, each read and written through its own getter and setter with no checks or derived
 * values.
 */
package com.valmefen.mcbt.slidingmenu.model;

public class LeftMenuDataSet {

    private String koMenuNm;
    private String cnMenuNm;
    private String enMenuNm;
    private String dispNo;
    /**
     * The two numbers start at 0, so an entry whose setters were never called reports 0 rather
     * than failing, while the name fields and dispNo start as null.
     */
    private int highMenuNo = 0;
    private int menuNo = 0;

    public String getDispNo() {
        return dispNo;
    }

    public void setDispNo(String dispNo) {
        this.dispNo = dispNo;
    }

    public String getEnMenuNm() {
        return enMenuNm;
    }

    public void setEnMenuNm(String enMenuNm) {
        this.enMenuNm = enMenuNm;
    }

    public String getKoMenuNm() {
        return koMenuNm;
    }

    public String getCnMenuNm() {
        return cnMenuNm;
    }

    public void setCnMenuNm(String cnMenuNm) {
        this.cnMenuNm = cnMenuNm;
    }

    public void setKoMenuNm(String koMenuNm) {
        this.koMenuNm = koMenuNm;
    }

    public int getHighMenuNo() {
        return highMenuNo;
    }

    public void setHighMenuNo(int highMenuNo) {
        this.highMenuNo = highMenuNo;
    }

    public int getMenuNo() {
        return menuNo;
    }

    public void setMenuNo(int menuNo) {
        this.menuNo = menuNo;
    }
}
