/*
 * Holds one menu group with two names, a url and a mutable list of LeftMenuObjectDataSet children.
 * A child keeps a reference to its group through its own constructor, but nothing here fills the
 * list, so callers add children through getObjects().
 */
package com.valmefen.mcbt.slidingmenu.model;

import java.util.ArrayList;

public class LeftMenuGroupDataSet {
    private String groupName, groupEnName, groupUrl;
    private ArrayList<LeftMenuObjectDataSet> objects;

    public LeftMenuGroupDataSet(String name, String enName){
        // This form sets groupUrl to an empty string instead of leaving it null, so a group built
        // this way returns "" from getGroupUrl() until setGroupUrl is called.
        groupUrl = "";
        groupName = name;
        groupEnName = enName;
        objects = new ArrayList<LeftMenuObjectDataSet>();
    }

    public LeftMenuGroupDataSet(String name, String enName, String url){
        groupName = name;
        groupEnName = enName;
        groupUrl = url;
        objects = new ArrayList<LeftMenuObjectDataSet>();
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupEnName() {
        return groupEnName;
    }

    public void setGroupEnName(String groupEnName) {
        this.groupEnName = groupEnName;
    }

    public String getGroupUrl() {
        return groupUrl;
    }

    public void setGroupUrl(String groupUrl) {
        this.groupUrl = groupUrl;
    }

    /**
     * Returns the list field itself, so adding to the result changes this group; setObjects swaps
     * the whole reference and accepts null.
     */
    public ArrayList<LeftMenuObjectDataSet> getObjects() {
        return objects;
    }

    public void setObjects(ArrayList<LeftMenuObjectDataSet> objects) {
        this.objects = objects;
    }
}
