/*
 * A single mutable slot: the setter stores the given item as it is, null included, and the getter
 * returns that same reference.
 */
package com.valmefen.mcbt.main.model;

/**
 * One event row: wraps a display item.
 */
public class HomeComDataSet {

    private BannerItemDataSet bannerItemDataSet;

    public BannerItemDataSet getBannerItemDataSet() {
        return bannerItemDataSet;
    }

    public void setBannerItemDataSet(BannerItemDataSet bannerItemDataSet) {
        this.bannerItemDataSet = bannerItemDataSet;
    }
}
