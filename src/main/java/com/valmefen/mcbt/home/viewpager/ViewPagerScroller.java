package com.valmefen.mcbt.home.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller that scales the duration of every scroll by a factor, so a pager using it pages slower
 * or faster.
 */
public final class ViewPagerScroller extends Scroller
{
  private double durationScale = 1.0D;

  public ViewPagerScroller(Context paramContext, Interpolator paramInterpolator)
  {
    super(paramContext, paramInterpolator);
  }

  public final void setDurationScale(double paramDouble)
  {
    this.durationScale = paramDouble;
  }

  @Override
  public final void startScroll(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
  {
    // The scaled duration is truncated to an int. For example, 250 ms at scale 2.5 gives 625 ms,
    // and 250 ms at scale 0.001 gives 0.
    super.startScroll(paramInt1, paramInt2, paramInt3, paramInt4, (int)(paramInt5 * this.durationScale));
  }
}
