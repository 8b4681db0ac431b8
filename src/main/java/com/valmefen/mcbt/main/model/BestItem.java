/*
 * Gson target for one best-item record. The private fields are filled from the upper-case JSON
 * keys named in @SerializedName, so the Java names can differ from the JSON. The getters and
 * setters only read and write those fields.
 */
package com.valmefen.mcbt.main.model;

import com.google.gson.annotations.SerializedName;

public class BestItem {

    @SerializedName("ID")
    private String id;
    @SerializedName("PRD_NM")
    private String prdName;
    @SerializedName("MAIN_IMG")
    private String mainImg;
    /**
     * Both prices stay as the strings the JSON carries, so any arithmetic or formatting must parse
     * them first.
     */
    @SerializedName("CBT_SELL_PRICE")
    private String cbtSellPrice;
    @SerializedName("REAL_PRICE")
    private String realPrice;
    /**
     * Gson leaves this at 0 when the key is missing, which looks the same as a real count of 0.
     */
    @SerializedName("TOP_CNT")
    private int topCnt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public String getCbtSellPrice() {
        return cbtSellPrice;
    }

    public void setCbtSellPrice(String cbtSellPrice) {
        this.cbtSellPrice = cbtSellPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }

    public int getTopCnt() {
        return topCnt;
    }

    public void setTopCnt(int topCnt) {
        this.topCnt = topCnt;
    }
}
