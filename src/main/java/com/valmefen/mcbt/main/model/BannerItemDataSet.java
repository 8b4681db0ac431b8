/*
 * Filled by Gson from the server's JSON, matched by field name, as part of a section that the
 * banner loader parses. Apart from linkUrl, no field has a setter, so the rest can't be changed
 * through this class once parsed.
 */
package com.valmefen.mcbt.main.model;

/**
 * One item of a display section (banner, time deal, featured product, brand, event). Dates are
 * "yyyy-MM-dd HH:mm:ss"; productList is set on product items only.
 */
public class BannerItemDataSet {

    private String field1;
    private String field2;
    private String linkUrl;
    private String title;
    private String detail;
    private String strDts;
    private String endDts;
    private String subType;
    private String itemType;
    private String itemPrir;
    /**
     * Compared with equals against the section's brand names when the brand tab groups its rows;
     * an item whose brand is null never matches.
     */
    private String brand;
    private ProductList productList;

    public String getField1() {
        return field1;
    }

    public String getField2() {
        return field2;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getStrDts() {
        return strDts;
    }

    public String getEndDts() {
        return endDts;
    }

    public String getSubType() {
        return subType;
    }

    public String getItemType() {
        return itemType;
    }

    public String getItemPrir() {
        return itemPrir;
    }

    public String getBrand() {
        return brand;
    }

    public ProductList getProductList() {
        return productList;
    }
}
