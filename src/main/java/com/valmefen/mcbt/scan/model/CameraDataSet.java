/*
 * Target type that BarcodeInfoLoader's Gson parse fills, holding two string fields with plain
 * getters and setters.
 */
package com.valmefen.mcbt.scan.model;

public class CameraDataSet {
    private String dscrgtink;

    public String getDscrgtink() {
        return dscrgtink;
    }

    public void setDscrgtink(String dscrgtink) {
        this.dscrgtink = dscrgtink;
    }

    public String getNpName() {
        return npName;
    }

    public void setNpName(String npName) {
        this.npName = npName;
    }

    private String npName;
}
