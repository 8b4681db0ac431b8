/*
 * Carries one keyword entry as five string fields: seq, searchquery, searchquery_raw, type and
 * hit. Each accessor pair stores and returns its value unchanged. Nothing is parsed or validated,
 * so values such as seq and hit stay text.
 */
package com.valmefen.mcbt.search.model;

public class SearchKeywordDataSet {

    private String seq;
    private String searchquery;
    private String searchquery_raw;
    private String type;
    private String hit;

    public String getSearchquery_raw() {
        return searchquery_raw;
    }

    public void setSearchquery_raw(String searchquery_raw) {
        this.searchquery_raw = searchquery_raw;
    }

    public String getHit() {
        return hit;
    }

    public void setHit(String hit) {
        this.hit = hit;
    }

    public String getSearchquery() {
        return searchquery;
    }

    public void setSearchquery(String searchquery) {
        this.searchquery = searchquery;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
