/*
 * Mutable holder for one item with a number, three image strings, a name, three integer amounts,
 * the string spsaleYn and two boolean flags, each behind a plain getter and setter with no
 * validation.
 */
package com.valmefen.mcbt.slidingmenu.model;

public class RecentlyPrdDataSet {

    private String prdNo= null;
    private String listImg = null;
    private String icnImg = null;
    private String mainImg = null;
    private String prdNm = null;
    /**
     * Integer amounts default to 0, so an amount that was never set cannot be told apart from a
     * real zero, while string fields default to null.
     */
    private int saleUnitcost = 0;
    private int spsaleUnitcost = 0;
    /**
     * spsaleYn is kept as free text and is not checked against spsaleUnitcost; any link between
     * the two is up to callers.
     */
    private String spsaleYn = null;
    private int couponDc = 0;
    /**
     * Both flags start false; their getters use the isCheck and isRead form while the setters are
     * setCheck and setRead, the bean naming for boolean properties.
     */
    private boolean isCheck = false;
    private boolean isRead = false;


    public String getPrdNo() {return prdNo;}


    public void setPrdNo(String prdNo) {this.prdNo = prdNo;}

    public String getListImg() {
        return listImg;
    }

    public void setListImg(String listImg) {
        this.listImg = listImg;
    }

    public String getIcnImg() {
        return icnImg;
    }

    public void setIcnImg(String icnImg) {
        this.icnImg = icnImg;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public String getPrdNm() {
        return prdNm;
    }

    public void setPrdNm(String prdNm) {
        this.prdNm = prdNm;
    }

    public int getSaleUnitcost() {
        return saleUnitcost;
    }

    public void setSaleUnitcost(int saleUnitcost) {
        this.saleUnitcost = saleUnitcost;
    }

    public int getSpsaleUnitcost() {
        return spsaleUnitcost;
    }

    public void setSpsaleUnitcost(int spsaleUnitcost) {
        this.spsaleUnitcost = spsaleUnitcost;
    }

    public String getSpsaleYn() {
        return spsaleYn;
    }

    public void setSpsaleYn(String spsaleYn) {
        this.spsaleYn = spsaleYn;
    }

    public int getCouponDc() {
        return couponDc;
    }

    public void setCouponDc(int couponDc) {
        this.couponDc = couponDc;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }


}
