/*
 * Mutable bean for one product record: name, number, prices, a PRD_YN flag, an image, a
 * PRD_UNTICOST value and start and end values, each with a plain getter and setter that store the
 * value as given.
 */
package com.valmefen.mcbt.main.model;

@SuppressWarnings("unused")
public class ProductList {

    /**
     * Upper-case field names are kept as they stand, and every accessor repeats them after get or
     * set, e.g. getPRD_NM.
     */
    private String PRD_NM;
    private String PRD_NO;
    /**
     * Every price field here is a String, so nothing in this class parses, compares or rounds
     * them.
     */
    private String PRD_REAL_PRICE;
    /**
     * Kept as a free string; nothing here limits which values it may hold.
     */
    private String PRD_YN;
    private String PRD_IMG;
    private String PRD_UNTICOST;
    private String PRD_PRICE;
    /**
     * strDts and endDts are strings as well, so this class neither parses nor checks their order.
     */
    private String strDts;
    private String endDts;

    public String getPRD_NM() {
        return PRD_NM;
    }

    public void setPRD_NM(String PRD_NM) {
        this.PRD_NM = PRD_NM;
    }

    public String getPRD_NO() {
        return PRD_NO;
    }

    public void setPRD_NO(String PRD_NO) {
        this.PRD_NO = PRD_NO;
    }

    public String getPRD_REAL_PRICE() {
        return PRD_REAL_PRICE;
    }

    public void setPRD_REAL_PRICE(String PRD_REAL_PRICE) {
        this.PRD_REAL_PRICE = PRD_REAL_PRICE;
    }

    public String getPRD_YN() {
        return PRD_YN;
    }

    public void setPRD_YN(String PRD_YN) {
        this.PRD_YN = PRD_YN;
    }

    public String getPRD_IMG() {
        return PRD_IMG;
    }

    public void setPRD_IMG(String PRD_IMG) {
        this.PRD_IMG = PRD_IMG;
    }

    public String getPRD_UNTICOST() {
        return PRD_UNTICOST;
    }

    public void setPRD_UNTICOST(String PRD_UNTICOST) {
        this.PRD_UNTICOST = PRD_UNTICOST;
    }

    public String getPRD_PRICE() {
        return PRD_PRICE;
    }

    public void setPRD_PRICE(String PRD_PRICE) {
        this.PRD_PRICE = PRD_PRICE;
    }

    public String getStrDts() {
        return strDts;
    }

    public void setStrDts(String strDts) {
        this.strDts = strDts;
    }

    public String getEndDts() {
        return endDts;
    }

    public void setEndDts(String endDts) {
        this.endDts = endDts;
    }
}
