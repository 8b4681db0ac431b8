package com.valmefen.mcbt.main.model;

/**
 * One spinner entry: its label, a drawable resource id and whether it is the selected one.
 */
public class SpinnerModel {

    private String companyName;
    private int image;
    private boolean selected;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
