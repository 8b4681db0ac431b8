/*
 * Sizes an auto-scrolling pager to the natural height of its first child, for as long as no
 * animation is flagged as started.
 */
package com.valmefen.mcbt.home.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VariableAutoViewPager extends AutoScrollViewPager {
    private Boolean mAnimStarted = false;

    public VariableAutoViewPager(Context context) {
        super(context);
    }

    public VariableAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass runs the base measurement before any child is queried below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!mAnimStarted && null != getAdapter()) {
            int height = 0;

            View view = getChildAt(0);
            if (view != null) {
                // Measuring with an UNSPECIFIED height gives the child's natural height. With no
                // child, the pager gets an exact height of 0.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = view.getMeasuredHeight();
            }

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
