package com.valmefen.mcbt.home.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.util.AppUtils;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pager adapter. Each page is an ImageView showing imageUrls[n], and a tap opens
 * linkUrls[n]. In infinite mode the count is huge and positions wrap.
 */
public final class BannerPagerAdapter extends RecyclingPagerAdapter
{
  private List<String> imageUrls = new ArrayList<String>();
  private boolean infinite;
  private List<String> linkUrls = new ArrayList<String>();
  private Context context;
  private int realCount;

  public BannerPagerAdapter()
  {
  }

  public BannerPagerAdapter(Context paramContext, List<String> paramList1, List<String> paramList2)
  {
    this.context = paramContext;
    this.imageUrls = paramList1;
    this.linkUrls = paramList2;
    // realCount is fixed here, so later changes to the list size do not change the wrap-around.
    this.realCount = paramList1.size();
    this.infinite = false;
  }

  @Override
  public final int getCount()
  {
    if (this.infinite)
      return 2147483647;
    return this.imageUrls.size();
  }

  private int toRealPosition(int paramInt)
  {
    // With realCount 3, position 7 maps to 1. An empty image list in infinite mode divides by zero
    // here.
    if (this.infinite)
      return paramInt % this.realCount;
    return paramInt;
  }

  @Override
  public final View getView(int paramInt, View paramView, ViewGroup container)
  {
    // The real position is captured for the click listener, so linkUrls must be at least as long
    // as imageUrls.
    final int i = toRealPosition(paramInt);
    ViewHolder localViewHolder;
    if (paramView == null)
    {
      localViewHolder = new ViewHolder();
      ImageView localImageView = new ImageView(this.context);
      paramView = localImageView;
      localViewHolder.imageView = localImageView;
      paramView.setTag(localViewHolder);
    }
    else
    {
      localViewHolder = (ViewHolder)paramView.getTag();
    }
    AppUtils.displayImageWithBackground(this.imageUrls.get(toRealPosition(paramInt)), localViewHolder.imageView);
    // The listener is replaced on every bind, so a recycled view opens the link for its current
    // position, not an earlier one.
    paramView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View paramView)
      {
        // The context must be an Activity, because it is cast to one below for the transition
        // animation.
        Intent localIntent = new Intent(BannerPagerAdapter.this.context, WebViewDetailActivity.class);
        localIntent.putExtra("linkUrl", BannerPagerAdapter.this.linkUrls.get(i));
        BannerPagerAdapter.this.context.startActivity(localIntent);
        ((Activity)BannerPagerAdapter.this.context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        MobclickAgent.onEvent(BannerPagerAdapter.this.context, "main_bnr", "home");
      }
    });
    return paramView;
  }

  public final BannerPagerAdapter setInfinite(boolean paramBoolean)
  {
    this.infinite = paramBoolean;
    return this;
  }

  static final class ViewHolder
  {
    ImageView imageView;
  }
}
