/*
 * Mutable bean for the top-products block of a banner: one set of fields for a single product plus
 * two parallel sets suffixed One and Two and a topCnt count, each with a plain getter and setter
 * that apply no checks or conversion.
 */
package com.valmefen.mcbt.main.model;

@SuppressWarnings("unused")
public class TopRetrofitDataSet {

    // banner > top
    private String id, prd_cn_nm, main_img, cbt_sell_price, real_price;
    /**
     * Product number, name, image and two prices for the One entry, in the same order as the Two
     * set below, so a change to one set usually needs the same change to the other.
     */
    private String prdNoOne, mainNameOne, mainImgOne, cbtSelPriceOne, realPriceOne;
    /**
     * Matches the One set field for field; the names here are cbtSelPrice, not cbt_sell_price as
     * in the first group.
     */
    private String prdNoTwo, mainNameTwo, mainImgTwo, cbtSelPriceTwo, realPriceTwo;
    /**
     * A primitive int, so it reads 0 until setTopCnt is called.
     */
    private int topCnt;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The first group's accessors keep the underscored field names, e.g. getPrd_cn_nm, while the
     * One and Two groups use camel case.
     */
    public String getPrd_cn_nm() {
        return prd_cn_nm;
    }

    public void setPrd_cn_nm(String prd_cn_nm) {
        this.prd_cn_nm = prd_cn_nm;
    }

    public String getMain_img() {
        return main_img;
    }

    public void setMain_img(String main_img) {
        this.main_img = main_img;
    }

    public String getCbt_sell_price() {
        return cbt_sell_price;
    }

    public void setCbt_sell_price(String cbt_sell_price) {
        this.cbt_sell_price = cbt_sell_price;
    }

    public String getReal_price() {
        return real_price;
    }

    public void setReal_price(String real_price) {
        this.real_price = real_price;
    }

    /**
     * From here on the accessors come in pairs per field, One first, then Two, all plain stores
     * and reads of strings.
     */
    public String getPrdNoOne() {
        return prdNoOne;
    }

    public void setPrdNoOne(String prdNoOne) {
        this.prdNoOne = prdNoOne;
    }

    public String getMainNameOne() {
        return mainNameOne;
    }

    public void setMainNameOne(String mainNameOne) {
        this.mainNameOne = mainNameOne;
    }

    public String getMainImgOne() {
        return mainImgOne;
    }

    public void setMainImgOne(String mainImgOne) {
        this.mainImgOne = mainImgOne;
    }

    public String getCbtSelPriceOne() {
        return cbtSelPriceOne;
    }

    public void setCbtSelPriceOne(String cbtSelPriceOne) {
        this.cbtSelPriceOne = cbtSelPriceOne;
    }

    public String getRealPriceOne() {
        return realPriceOne;
    }

    public void setRealPriceOne(String realPriceOne) {
        this.realPriceOne = realPriceOne;
    }

    public String getPrdNoTwo() {
        return prdNoTwo;
    }

    public void setPrdNoTwo(String prdNoTwo) {
        this.prdNoTwo = prdNoTwo;
    }

    public String getMainNameTwo() {
        return mainNameTwo;
    }

    public void setMainNameTwo(String mainNameTwo) {
        this.mainNameTwo = mainNameTwo;
    }

    public String getMainImgTwo() {
        return mainImgTwo;
    }

    public void setMainImgTwo(String mainImgTwo) {
        this.mainImgTwo = mainImgTwo;
    }

    public String getCbtSelPriceTwo() {
        return cbtSelPriceTwo;
    }

    public void setCbtSelPriceTwo(String cbtSelPriceTwo) {
        this.cbtSelPriceTwo = cbtSelPriceTwo;
    }

    public String getRealPriceTwo() {
        return realPriceTwo;
    }

    public void setRealPriceTwo(String realPriceTwo) {
        this.realPriceTwo = realPriceTwo;
    }

    public int getTopCnt() {
        return topCnt;
    }

    public void setTopCnt(int topCnt) {
        this.topCnt = topCnt;
    }
}
