package com.valmefen.mcbt.main.model;

/**
 * Number of items in the member's cart, as the text RESULT.
 */
public class CartCountDataSet {

    private String RESULT_CODE;
    private String RESULT;

    public void setRESULT_CODE(String RESULT_CODE) {
        this.RESULT_CODE = RESULT_CODE;
    }

    public String getRESULT() {
        return RESULT;
    }

    public void setRESULT(String RESULT) {
        this.RESULT = RESULT;
    }
}
