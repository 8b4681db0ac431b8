/*
 * Stand-in for RecyclingPagerAdapter (com.jakewharton.salvage, not served by any registry): a
 * PagerAdapter whose pages are views from getView, as in a ListView adapter. A page the pager drops
 * is kept and handed back to getView as its convertView for the next page it needs.
 */
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final ArrayDeque<View> scrap = new ArrayDeque<>();

    /** Returns the view of the page at position, filled in; convertView is a dropped page to reuse, or null. */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(position, scrap.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        scrap.push(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Every page is built again after notifyDataSetChanged, so new data shows (on recycled views). */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
