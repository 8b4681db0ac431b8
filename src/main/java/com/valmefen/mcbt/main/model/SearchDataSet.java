/*
 * Plain mutable record. The three-argument constructor fills only name, keyword and date and
 * leaves id at 0 and searchquery null, so a saved keyword and a popular keyword use different
 * fields of the same class.
 */
package com.valmefen.mcbt.main.model;

/**
 * A saved search keyword (id, name, keyword, date) or a popular keyword (searchquery).
 */
public class SearchDataSet {

    /**
     * Stays 0 until setId is called; neither constructor sets it.
     */
    private int id;
    private String name;
    private String keyword;
    private String date;
    private String searchquery;

    public SearchDataSet() {
    }

    public SearchDataSet(String name, String keyword, String date) {
        this.name = name;
        this.keyword = keyword;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSearchquery() {
        return searchquery;
    }

    public void setSearchquery(String searchquery) {
        this.searchquery = searchquery;
    }
}
