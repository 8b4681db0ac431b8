/*
 * Gson target for a response whose dailyBestList array becomes DailyBestListItem objects. toString
 * prints that list for logging.
 */
package com.valmefen.mcbt.main.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BestListResponse {

    /**
     * Stays null when the key is absent, so callers must check it before iterating.
     */
    @SerializedName("dailyBestList")
    private List<DailyBestListItem> dailyBestList;

    public void setDailyBestList(List<DailyBestListItem> dailyBestList) {
        this.dailyBestList = dailyBestList;
    }

    public List<DailyBestListItem> getDailyBestList() {
        return dailyBestList;
    }

    @Override
    public String toString() {
        return
                "BestListResponse{" +
                        "dailyBestList = '" + dailyBestList + '\'' +
                        "}";
    }
}
