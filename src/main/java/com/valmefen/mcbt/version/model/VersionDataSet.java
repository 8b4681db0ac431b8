/*
 * Two version strings, each stored as given without parsing, that start null. Each getter keeps
 * the field's underscore name, while its setter uses the camel-case form.
 */
package com.valmefen.mcbt.version.model;

/**
 * Latest and minimum app versions ("major.minor.patch").
 */
public class VersionDataSet {

    private String latest_version;
    private String min_version;

    public String getLatest_version() {
        return latest_version;
    }

    public void setLatestVersion(String latest_version) {
        this.latest_version = latest_version;
    }

    public String getMin_version() {
        return min_version;
    }

    public void setMinVersion(String min_version) {
        this.min_version = min_version;
    }
}
