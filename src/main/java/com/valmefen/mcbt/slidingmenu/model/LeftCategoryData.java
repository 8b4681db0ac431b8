package com.valmefen.mcbt.slidingmenu.model;

import com.google.gson.a.b;

/**
 * Four top-level category trees; any of them may be null.
 */
public class LeftCategoryData {
    @b(a = "639")
    public LeftCategory ticketCategory;
    @b(a = "640")
    public LeftCategory kStarCategory;
    @b(a = "641")
    public LeftCategory shoppingCategory;
    @b(a = "642")
    public LeftCategory booksCategory;

}
