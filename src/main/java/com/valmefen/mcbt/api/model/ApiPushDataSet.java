/*
 * Carries an HTTP status code together with device, member, push and app details for one
 * push-related exchange. Each field has one plain getter and setter, with no checks, defaults or
 * conversions, so every value is returned exactly as it was set.
 */
package com.valmefen.mcbt.api.model;

public class ApiPushDataSet {
    /**
     * The only numeric field; it defaults to 0 until set.
     */
    private int http_code;
    private String dev_id;
    private String push_status;
    /**
     * Held as text, so any formatting of this value, such as hex or decimal digits, is decided by
     * whoever sets it.
     */
    private String dev_crc32;
    private String os_ver;
    private String os;
    private String model;
    private String mem_no;
    /**
     * Like the other String fields, this stays null until its setter runs.
     */
    private String push_key;
    private String app_id;
    private String app_ver;

    public int getHttp_code() {
        return http_code;
    }

    public void setHttp_code(int http_code) {
        this.http_code = http_code;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getPush_status() {
        return push_status;
    }

    public void setPush_status(String push_status) {
        this.push_status = push_status;
    }

    public String getDev_crc32() {
        return dev_crc32;
    }

    public void setDev_crc32(String dev_crc32) {
        this.dev_crc32 = dev_crc32;
    }

    public String getOs_ver() {
        return os_ver;
    }

    public void setOs_ver(String os_ver) {
        this.os_ver = os_ver;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getMem_no() {
        return mem_no;
    }

    public void setMem_no(String mem_no) {
        this.mem_no = mem_no;
    }

    public String getPush_key() {
        return push_key;
    }

    public void setPush_key(String push_key) {
        this.push_key = push_key;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_ver() {
        return app_ver;
    }

    public void setApp_ver(String app_ver) {
        this.app_ver = app_ver;
    }
}
