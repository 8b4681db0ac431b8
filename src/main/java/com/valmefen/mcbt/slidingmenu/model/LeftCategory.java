/*
 * Gson target for a node of the left menu tree. Each node holds a list of LeftCategory children
 * under the JSON key "list", so one parse builds the whole nested tree. The accessors only read
 * and write the fields, and toString recurses through the children.
 */
package com.valmefen.mcbt.slidingmenu.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LeftCategory {

    @SerializedName("dispNo")
    private String dispNo;
    @SerializedName("prdTp")
    private String prdTp;
    /**
     * Int fields like this one stay 0 when the JSON omits them, and that can't be told apart from
     * a real 0.
     */
    @SerializedName("highMenuNo")
    private int highMenuNo;
    @SerializedName("menuTarget")
    private String menuTarget;
    @SerializedName("depth")
    private int depth;
    @SerializedName("menuNo")
    private int menuNo;
    @SerializedName("dispKind")
    private String dispKind;
    @SerializedName("dispPrir")
    private int dispPrir;
    /**
     * Children of the same type. Gson recurses into each element, so the tree is as deep as the
     * JSON makes it. The field is null, not empty, when the key is absent, so leaf handling must
     * check for null.
     */
    @SerializedName("list")
    private List<LeftCategory> list;
    @SerializedName("menuNm")
    private String menuNm;
    @SerializedName("addLink")
    private String addLink;

    public void setDispNo(String dispNo) {
        this.dispNo = dispNo;
    }

    public String getDispNo() {
        return dispNo;
    }

    public void setPrdTp(String prdTp) {
        this.prdTp = prdTp;
    }

    public String getPrdTp() {
        return prdTp;
    }

    public void setHighMenuNo(int highMenuNo) {
        this.highMenuNo = highMenuNo;
    }

    public int getHighMenuNo() {
        return highMenuNo;
    }

    public void setMenuTarget(String menuTarget) {
        this.menuTarget = menuTarget;
    }

    public String getMenuTarget() {
        return menuTarget;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public int getDepth() {
        return depth;
    }

    public void setMenuNo(int menuNo) {
        this.menuNo = menuNo;
    }

    public int getMenuNo() {
        return menuNo;
    }

    public void setDispKind(String dispKind) {
        this.dispKind = dispKind;
    }

    public String getDispKind() {
        return dispKind;
    }

    public void setDispPrir(int dispPrir) {
        this.dispPrir = dispPrir;
    }

    public int getDispPrir() {
        return dispPrir;
    }

    public void setList(List<LeftCategory> list) {
        this.list = list;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it alter this node's children.
     */
    public List<LeftCategory> getList() {
        return list;
    }

    public void setMenuNm(String menuNm) {
        this.menuNm = menuNm;
    }

    public String getMenuNm() {
        return menuNm;
    }

    public void setAddLink(String addLink) {
        this.addLink = addLink;
    }

    public String getAddLink() {
        return addLink;
    }

    @Override
    public String toString() {
        // The list entry calls each child's toString in turn, so printing one node prints its
        // whole subtree. Numeric values are quoted here like strings.
        return
                "LeftCategory{" +
                        "dispNo = '" + dispNo + '\'' +
                        ",prdTp = '" + prdTp + '\'' +
                        ",highMenuNo = '" + highMenuNo + '\'' +
                        ",menuTarget = '" + menuTarget + '\'' +
                        ",depth = '" + depth + '\'' +
                        ",menuNo = '" + menuNo + '\'' +
                        ",dispKind = '" + dispKind + '\'' +
                        ",dispPrir = '" + dispPrir + '\'' +
                        ",list = '" + list + '\'' +
                        ",menuNm = '" + menuNm + '\'' +
                        ",addLink = '" + addLink + '\'' +
                        "}";
    }
}
