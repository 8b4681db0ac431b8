/*
 * An item of the daily best list, with public fields named after the JSON keys so Gson matches
 * them without annotations.
 */
package com.valmefen.mcbt.main.model;

public class DailyBestListItem {

    public String REAL_PRICE;
    public String MAIN_IMG;
    public String PRD_NM;
    public String ID;
    public String CBT_SELL_PRICE;
    /**
     * Starts at -1, which stays when no rankingCount key is present. toString leaves it out.
     */
    public int rankingCount = -1;

    @Override
    public String toString() {
        return 
            "DailyBestListItem{" + 
            "REAL_PRICE = '" + REAL_PRICE + '\'' + 
            ",MAIN_IMG = '" + MAIN_IMG + '\'' + 
            ",PRD_NM = '" + PRD_NM + '\'' + 
            ",ID = '" + ID + '\'' + 
            ",CBT_SELL_PRICE = '" + CBT_SELL_PRICE + '\'' + 
            "}";
    }
}
