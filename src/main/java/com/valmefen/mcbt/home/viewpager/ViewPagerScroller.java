/*
 * Scroller that multiplies the duration of each five-argument startScroll by a settable factor,
 * 1.0 by default, so scroll animations can be slowed down or sped up.
 */
package com.valmefen.mcbt.home.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public final class ViewPagerScroller extends Scroller
{
  private double durationScale = 1.0D;

  public ViewPagerScroller(Context context, Interpolator interpolator)
  {
    super(context, interpolator);
  }

  public final void setDurationScale(double scale)
  {
    this.durationScale = scale;
  }

  @Override
  public final void startScroll(int startX, int startY, int dx, int dy, int duration)
  {
    // A scale of 2.0 turns a 250 ms scroll into 500 ms; the product is truncated, so 0.5 on 333 ms
    // gives 166.
    super.startScroll(startX, startY, dx, dy, (int)(duration * this.durationScale));
  }
}
