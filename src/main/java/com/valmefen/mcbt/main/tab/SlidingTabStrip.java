/*
 * Draws the indicator bar under a row of tab child views. The owning layout passes the selected
 * index and scroll fraction through setIndicatorPosition, and onDraw turns them into a bar that
 * slides and resizes between neighbouring tabs. Colors come from a caller-set TabColorizer, or
 * from the built-in ColorArray when none is set, and are blended while moving between tabs of
 * different colors.
 */
package com.valmefen.mcbt.main.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * SlidingTabLayout.
 * SlidingTabStrip
 * ==================================================================
 *  Description :
 *		tab 하부 색 strip
 *		SlidingTabLayout 에서 tab indicator 형태를 기본 디자인에서 사용자 디자인으로 Custom 하게 설정 할 수 있도록 설계
 *		tab을 지난 후에는 tab 아래의 미리 설정된 색상을 깔끔하게 그어주는 작업을 수행한다.
 * ==================================================================
 */
final class SlidingTabStrip extends LinearLayout {

	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final int selectedIndicatorThickness;
	private final Paint selectedIndicatorPaint;

	private final ColorArray defaultColorizer;	// 내부 class 예비 색
	private SlidingTabLayout.TabColorizer customColorizer;	// 사용자 지정 색

	private final int dividerColor;

	private int selectedPosition;
	private float positionOffset;	// strip 영역 자동 조절 offset

	SlidingTabStrip(Context context) {
		this(context, null);
	}

	private SlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, null);
		// LinearLayout skips onDraw by default, so without clearing this flag neither the
		// indicator nor the border would be painted.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;
		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
		int colorForeground = outValue.data;
		// Keeps the theme foreground's RGB but sets alpha to 38 of 255, about 15% opacity, for the
		// bottom border.
		dividerColor = Color.argb(38, Color.red(colorForeground), Color.green(colorForeground), Color.blue(colorForeground));	// 기본선

		defaultColorizer = new ColorArray();
		defaultColorizer.setIndicatorColors(-13388315);

		// The factor is 0, so at any density the border rectangle is zero pixels tall.
		bottomBorderThickness = (int) (0 * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(dividerColor);

		selectedIndicatorThickness = (int) (3 * density);
		selectedIndicatorPaint = new Paint();
	}

	final void setTabColorizer(SlidingTabLayout.TabColorizer colorizer) {
		customColorizer = colorizer;
		invalidate();
	}

	/**
	 * positionOffset 설정
	 * tab 위치 및 strip 관련 전역 변수 설정
	 */
	final void setIndicatorPosition(int position, float positionOffset) {
		selectedPosition = position;
		// positionOffset is the fraction from 0 to 1 of the scroll from position toward position +
		// 1, and each update triggers a redraw.
		this.positionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final int height = getHeight();	// 전체 영역의 height
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer tabColorizer;

		// 사용자 colorizer 가 없으면 기본 색 사용
		if (customColorizer != null) {
			tabColorizer = customColorizer;
		} else {
			tabColorizer = defaultColorizer;
		}

		if (childCount > 0) {
			// selectedPosition must index an existing child, since its bounds are read directly.
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();

			//탭 선택도시 strip 크기 변경
			int left_tmp = left + 35;
			int right_tmp = right - 35;

			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// At offset 0 or on the last tab, the bar stays on the selected tab with its own
			// color.
			if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					color = blendColors(nextColor, color, positionOffset);
				}

				View nextTitle = getChildAt(selectedPosition + 1);

				//탭 선택도시 strip 크기 변경
				left_tmp = (int) (positionOffset * (nextTitle.getLeft() + 35) + (1.0f - positionOffset) * left_tmp);
				right_tmp = (int) (positionOffset * (nextTitle.getRight() - 35) + (1.0f - positionOffset) * right_tmp);
			}

			selectedIndicatorPaint.setColor(color);
			canvas.drawRect(left_tmp, height - selectedIndicatorThickness, right_tmp, height, selectedIndicatorPaint);
		}
		// Drawn last, so the border paints over the lower edge of the indicator.
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
	}

	/**
	 * Default color palette structure
	 * 	- -13388315
	 */
	static final class ColorArray implements SlidingTabLayout.TabColorizer {

		private int[] colors;

		@Override
		public final int getIndicatorColor(int position) {
			// Wraps the index around the array, so with the single default color every position
			// gets that color.
			return colors[position % colors.length];
		}

		final void setIndicatorColors(int... colors) {
			this.colors = colors;
		}
	}

	private static int blendColors(int color1, int color2, float ratio) {
		// ratio weights color1. In onDraw that is the next tab's color, so a red channel of 200
		// against 100 at ratio 0.25 gives 0.25*200 + 0.75*100 = 125. Color.rgb returns an opaque
		// color.
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}
}
