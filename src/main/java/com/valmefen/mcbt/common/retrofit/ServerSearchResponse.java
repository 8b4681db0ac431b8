/*
 * Wraps the reply to geSearchKeywordData, whose prefix list Gson fills with SearchKeywordDataSet
 * items.
 */
package com.valmefen.mcbt.common.retrofit;

import com.google.gson.annotations.SerializedName;
import com.valmefen.mcbt.search.model.SearchKeywordDataSet;

import java.io.Serializable;
import java.util.ArrayList;

public class ServerSearchResponse implements Serializable{

    /**
     * This is null, not an empty list, when the reply has no prefix key, so check for null before
     * iterating.
     */
    @SerializedName("prefix")
    private ArrayList<SearchKeywordDataSet> prefix;

    public ArrayList<SearchKeywordDataSet> getPrefix() {
        return prefix;
    }

    public void setPrefix(ArrayList<SearchKeywordDataSet> prefix) {
        this.prefix = prefix;
    }


}
