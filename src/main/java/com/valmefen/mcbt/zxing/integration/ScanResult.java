package com.valmefen.mcbt.zxing.integration;

/**
 * What a scanner app read: the contents and the barcode format's name (e.g. "EAN_13",
 * "QR_CODE"). Both are null when the scan was cancelled.
 */
public final class ScanResult {
    private final String contents;
    private final String formatName;

    ScanResult(String contents, String formatName) {
        this.contents = contents;
        this.formatName = formatName;
    }

    public String getContents() {
        return contents;
    }

    public String getFormatName() {
        return formatName;
    }
}
