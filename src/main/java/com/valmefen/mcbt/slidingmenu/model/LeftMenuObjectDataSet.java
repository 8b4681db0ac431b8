/*
 * One child entry of a menu group, keeping a reference back to its LeftMenuGroupDataSet plus two
 * names and a url behind plain getters and setters.
 */
package com.valmefen.mcbt.slidingmenu.model;

public class LeftMenuObjectDataSet {
    private LeftMenuGroupDataSet group;
    private String subName, subEnName, subUrl;

    public LeftMenuObjectDataSet(LeftMenuGroupDataSet group, String name, String enName, String url){
        // Storing the group does not add this object to group.getObjects(); unless the caller adds
        // it there, the link runs one way only.
        this.group = group;
        subName = name;
        subEnName = enName;
        subUrl = url;
    }

    public LeftMenuGroupDataSet getGroup() {
        return group;
    }

    public void setGroup(LeftMenuGroupDataSet group) {
        this.group = group;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getSubEnName() {
        return subEnName;
    }

    public void setSubEnName(String subEnName) {
        this.subEnName = subEnName;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }
}
