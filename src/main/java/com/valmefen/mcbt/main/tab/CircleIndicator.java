/*
 * Computes the dot size from screen density once, measures just enough room for the dots and draws
 * them centered in the padded area. It registers itself as the pager's page change listener. It
 * moves the filled dot when a page is selected and passes every event on to the listener set by
 * setOnPageChangeListener.
 */
package com.valmefen.mcbt.main.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots under a ViewPager, one for each page, the current page's dot filled. With a
 * looping adapter the item count is the number of real pages and the dot is the position modulo
 * that count.
 */
public class CircleIndicator extends View implements PageIndicator {
    private static final int SELECTED_COLOR = 0xFF333333;
    private static final int UNSELECTED_COLOR = 0xFFBBBBBB;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3dp and 6dp in pixels; at density 2 these are 6 and 12 pixels.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int itemCount;
    private int current;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
    }

    /**
     * Number of dots; 0 (the default) takes the adapter's page count.
     */
    public void setItemCount(int count) {
        itemCount = count;
        notifyDataSetChanged();
    }

    /** Same as setItemCount. */
    public void setViewCount(int count) {
        setItemCount(count);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager returns early, so this view is never added twice as its
        // listener.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        // Passing null after a pager was attached throws here; a null first call stops at the
        // check above.
        viewPager.addOnPageChangeListener(this);
        setCurrentItem(viewPager.getCurrentItem());
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // When this changes the page, the pager calls onPageSelected below, which moves the dot.
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Kept unreduced, because onDraw takes it modulo the count, so looping positions need no
        // wrapping here.
        current = item;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    private int count() {
        if (itemCount > 0) {
            return itemCount;
        }
        // No pager or no adapter gives 0, which draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll offsets are only passed on, so the dot jumps on selection rather than sliding.
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        // Width is the dots plus the gaps between them plus padding, and the extra pixel covers
        // the int cast. At density 2 with 5 dots and no padding, 5*12 + 4*12 = 108 becomes 109,
        // and resolveSize then applies the parent's spec.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap) + 1;
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius) + 1;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        // With 3 real pages and a looping adapter at position 301, dot 301 % 3 = 1 is filled.
        int selected = current % count;
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // Half the spare width centers the row, and radius is added because drawCircle takes the
        // circle's center. A view narrower than the row gives negative spare width, and the dots
        // start left of the padding.
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2 + radius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
