/*
 * Mutable bean for one banner block: its content, an item list, a single item row, title, type, a
 * top-products block and a first-page flag, each reached through a plain getter and setter that
 * store and return references as given, with no checks.
 */
package com.valmefen.mcbt.main.model;

import java.util.ArrayList;

/**
 * Suppresses unused-member warnings, since some accessors here have no caller in this code.
 */
@SuppressWarnings("unused")
public class BannerRetrofitDataSet {

    /**
     * The capitalised field names are kept as they stand; their accessors use the usual getX/setX
     * casing.
     */
    private BannerContentDataSet BannerContent;
    private ArrayList<BannerItemDataSet> BannerItem;
    private BannerItemDataSet BannerItemRow;
    private String title;
    private String type;
    private TopRetrofitDataSet top;
    /**
     * Defaults to false until setFirstPage is called; the getter is isFirstPage and the setter
     * drops the is prefix.
     */
    private boolean isFirstPage = false;

    public BannerContentDataSet getBannerContent() {
        return BannerContent;
    }

    public void setBannerContent(BannerContentDataSet bannerContent) {
        BannerContent = bannerContent;
    }

    public ArrayList<BannerItemDataSet> getBannerItem() {
        return BannerItem;
    }

    public void setBannerItem(ArrayList<BannerItemDataSet> bannerItem) {
        BannerItem = bannerItem;
    }

    public BannerItemDataSet getBannerItemRow() {
        return BannerItemRow;
    }

    public void setBannerItemRow(BannerItemDataSet bannerItemRow) {
        BannerItemRow = bannerItemRow;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TopRetrofitDataSet getTop() {
        return top;
    }

    public void setTop(TopRetrofitDataSet top) {
        this.top = top;
    }

    public boolean isFirstPage() {
        return isFirstPage;
    }

    public void setFirstPage(boolean firstPage) {
        isFirstPage = firstPage;
    }
}
