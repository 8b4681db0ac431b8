/*
 * Declares an indicator that binds to a ViewPager, receives its page-change callbacks, can jump to
 * an item and refreshes when data changes.
 */
package com.valmefen.mcbt.main.tab;

import android.support.v4.view.ViewPager;

/**
 * @class describe a PageIndicator.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener{

    public void setViewPager(ViewPager view);
    
    public void setViewPager(ViewPager view, int initialPosition);
    
    public void setCurrentItem(int item);
   
    public void notifyDataSetChanged();

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
    
}
