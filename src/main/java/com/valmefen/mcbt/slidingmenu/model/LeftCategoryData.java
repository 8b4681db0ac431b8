/*
 * Maps four numeric JSON keys to one LeftCategory root each. Gson leaves a field null when its key
 * is missing from the response.
 */
package com.valmefen.mcbt.slidingmenu.model;

import com.google.gson.annotations.SerializedName;

public class LeftCategoryData {
    @SerializedName("639")
    public LeftCategory ticketCategory;
    @SerializedName("640")
    public LeftCategory kStarCategory;
    @SerializedName("641")
    public LeftCategory shoppingCategory;
    @SerializedName("642")
    public LeftCategory booksCategory;

}
