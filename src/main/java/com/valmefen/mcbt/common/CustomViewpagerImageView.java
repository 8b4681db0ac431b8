/*
 * An ImageView that derives its height from its width so the drawable keeps its aspect ratio, and
 * records that height in a static field shared by every instance.
 */
package com.valmefen.mcbt.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ViewPager에서 사용하는 이미지 Custom ImageView
 *
 */
public class CustomViewpagerImageView extends ImageView {

    /**
     * Holds the last height computed by any instance; each measure pass with a drawable overwrites
     * it.
     */
    public static int measuredHeight;

    public CustomViewpagerImageView(Context context) {
        super(context);
    }

    public CustomViewpagerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomViewpagerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d != null) {
            measuredHeight = heightMeasureSpec;
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // Example: a width of 1080 and an 800x600 drawable give ceil(1080*600/800) = 810.
            measuredHeight = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
            setMeasuredDimension(width, measuredHeight);
        } else {
            // With no drawable the normal ImageView measurement applies and measuredHeight keeps
            // its previous value.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
