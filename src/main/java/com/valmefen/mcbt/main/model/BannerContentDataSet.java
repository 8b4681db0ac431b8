package com.valmefen.mcbt.main.model;

/**
 * The head of a display section: its id and, for the brand section, the brand tab names.
 */
public class BannerContentDataSet {

    private String bannerId;
    private String[] brand;

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String[] getBrand() {
        return brand;
    }
}
