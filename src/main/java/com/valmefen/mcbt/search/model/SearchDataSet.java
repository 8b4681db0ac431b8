/*
 * Holds a search result summary, a total count and a first category string, through plain
 * accessors with no checks.
 */
package com.valmefen.mcbt.search.model;

public class SearchDataSet {

    private int resultTotal;
    private String firstCate;

    public int getResultTotal() {
        return resultTotal;
    }

    public void setResultTotal(int resultTotal) {
        this.resultTotal = resultTotal;
    }

    public String getFirstCate() {
        return firstCate;
    }

    public void setFirstCate(String firstCate) {
        this.firstCate = firstCate;
    }
}
