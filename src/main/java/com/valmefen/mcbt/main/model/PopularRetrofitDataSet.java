/*
 * Mutable bean for one popular-list product: id, prd_cn_nm, main_img, two prices and a topCnt
 * count, each with a plain getter and setter that apply no checks.
 */
package com.valmefen.mcbt.main.model;

@SuppressWarnings("unused")
public class PopularRetrofitDataSet {

    /**
     * Both prices are kept as strings, so any parsing or formatting happens wherever they are
     * read.
     */
    private String id, prd_cn_nm, main_img, cbt_sell_price, real_price;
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

    public int getTopCnt() {
        return topCnt;
    }

    public void setTopCnt(int topCnt) {
        this.topCnt = topCnt;
    }
}
