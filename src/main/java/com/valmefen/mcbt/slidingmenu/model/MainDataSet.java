/*
 * Mutable holder for seven string values, among them two version strings, a number, a name, an
 * image and two price strings, each passed through its getter and setter unchanged.
 */
package com.valmefen.mcbt.slidingmenu.model;

public class MainDataSet {
    /**
     * Every field starts as null and no setter parses or checks its input, so versions and prices
     * stay as text; callers must convert them and handle null for any value never set.
     */
    private String latestVersion = null;
    private String minVersion = null;
    private String prdNo = null;
    private String mainName = null;
    private String mainImg = null;
    private String cbtSelPrice = null;
    private String realPrice = null;

    public String getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public String getPrdNo() {
        return prdNo;
    }

    public void setPrdNo(String prdNo) {
        this.prdNo = prdNo;
    }

    public String getMainName() {
        return mainName;
    }

    public void setMainName(String mainName) {
        this.mainName = mainName;
    }

    public String getMainImg() {
        return mainImg;
    }

    public void setMainImg(String mainImg) {
        this.mainImg = mainImg;
    }

    public String getCbtSelPrice() {
        return cbtSelPrice;
    }

    public void setCbtSelPrice(String cbtSelPrice) {
        this.cbtSelPrice = cbtSelPrice;
    }

    public String getRealPrice() {
        return realPrice;
    }

    public void setRealPrice(String realPrice) {
        this.realPrice = realPrice;
    }
}
