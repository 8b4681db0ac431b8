package com.valmefen.mcbt.main.model;

/**
 * Exchange rate of the chosen currency: prices are divided by rate.
 */
public class MainRateDataSet {

    private String code;
    private String rate;

    public void setCode(String code) {
        this.code = code;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
