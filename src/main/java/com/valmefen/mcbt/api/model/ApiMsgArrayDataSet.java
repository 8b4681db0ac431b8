/*
 * Holds one response with an HTTP status code, its description and a list of ApiRetrofitDataSet
 * items, exposed through plain getters and setters.
 */
package com.valmefen.mcbt.api.model;

import java.util.ArrayList;

public class ApiMsgArrayDataSet {

    private int http_code;
    private String http_desc;

    /**
     * Stays null until setData is called; nothing here creates an empty list.
     */
    private ArrayList<ApiRetrofitDataSet> data;

    public int getHttp_code() {
        return http_code;
    }

    public void setHttp_code(int http_code) {
        this.http_code = http_code;
    }

    public String getHttp_desc() {
        return http_desc;
    }

    public void setHttp_desc(String http_desc) {
        this.http_desc = http_desc;
    }

    public ArrayList<ApiRetrofitDataSet> getData() {
        return data;
    }

    public void setData(ArrayList<ApiRetrofitDataSet> data) {
        this.data = data;
    }
}
