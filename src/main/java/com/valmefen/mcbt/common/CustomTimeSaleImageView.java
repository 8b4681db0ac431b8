/*
 * Sizes the image view so its height follows the drawable's aspect ratio at the width it is
 * offered. With no drawable it measures as a plain ImageView. The width spec and height from each
 * measure that has a drawable go into static fields that all instances share.
 */
package com.valmefen.mcbt.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 가변형 화면의 크기 설정에 맞춰서 가로 세로 비율을 계산한다.
 * 
 */
public class CustomTimeSaleImageView extends ImageView {
    
	/**
	 * Receives the packed widthMeasureSpec, mode bits included, not a pixel width. Read it back
	 * with MeasureSpec.getSize.
	 */
	public static int imageWidth;
	public static int imageHeight;
	
	/**
	 * Static, so only the first measure with a drawable in the whole process takes the first
	 * branch. Every branch ends in setMeasuredDimension(wVal, hVal).
	 */
	private static boolean isPossible = true; 

	public CustomTimeSaleImageView(Context context) {
        super(context);
    }

    public CustomTimeSaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimeSaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	Drawable d = getDrawable();
    	
    	if (d != null) 
    	{
    		CustomTimeSaleImageView.imageWidth = widthMeasureSpec;
    		
    		// The spec's mode is ignored, so the view takes the offered size as its width even
    		// under AT_MOST.
    		int wStyle = MeasureSpec.getSize(widthMeasureSpec);
    		
    		int wVal = wStyle;
	        // Height is ceil(width × intrinsicHeight / intrinsicWidth) in float. Width 500 with a
	        // 300×200 drawable gives 333.33, which rounds up to 334.
	        int hVal = (int) Math.ceil((float) wVal * d.getIntrinsicHeight() / d.getIntrinsicWidth());
	        
	        
	        // The most recent height measured by any instance is kept in the static imageHeight,
	        // and every measure uses its own aspect-ratio height.
	        if(isPossible)
	        {
	        	CustomTimeSaleImageView.imageHeight = hVal;
	        	
	        	setMeasuredDimension(wVal, hVal);
	        	
	        	isPossible = false;
	        }
	        else
	        {
	        	if(CustomTimeSaleImageView.imageHeight == hVal)
	        	{
	        		setMeasuredDimension(wVal, hVal);
	        	}
	        	else
	        	{
	        		CustomTimeSaleImageView.imageHeight = hVal;
	        		setMeasuredDimension(wVal, hVal);
	        	}
	        }
	        

    	} 
    	else 
    	{
    		// With no drawable the static fields are left unchanged.
    		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
