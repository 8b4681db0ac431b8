/*
 * Supplies the pages of a banner pager through RecyclingPagerAdapter, one ImageView per image URL.
 * Tapping a page opens WebViewDetailActivity with the link at the same index in linkUrls and logs
 * an analytics event, so imageUrls and linkUrls are parallel lists. In infinite mode the adapter
 * reports Integer.MAX_VALUE pages and folds each position back into the real list with a modulo.
 * Recycled views keep their ImageView in a ViewHolder tag.
 */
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

public final class BannerPagerAdapter extends RecyclingPagerAdapter
{
  private List<String> imageUrls = new ArrayList<String>();
  private boolean infinite;
  private List<String> linkUrls = new ArrayList<String>();
  private Context context;
  private int realCount;

  /**
   * Leaves context null and both lists empty, so the count is 0 unless infinite mode is turned on.
   */
  public BannerPagerAdapter()
  {
  }

  public BannerPagerAdapter(Context context, List<String> imageUrls, List<String> linkUrls)
  {
    this.context = context;
    this.imageUrls = imageUrls;
    this.linkUrls = linkUrls;
    // Fixed at construction; the modulo in infinite mode keeps using this size even if the list
    // changes later.
    this.realCount = imageUrls.size();
    this.infinite = false;
  }

  @Override
  public final int getCount()
  {
    if (this.infinite)
      return Integer.MAX_VALUE;
    return this.imageUrls.size();
  }

  private int toRealPosition(int position)
  {
    // For example, with 3 images, position 7 maps to 1. Infinite mode needs at least one image,
    // because a realCount of 0 makes this modulo throw ArithmeticException.
    if (this.infinite)
      return position % this.realCount;
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup container)
  {
    final int realPosition = toRealPosition(position);
    ViewHolder holder;
    // Only a freshly created view gets a holder; a recycled view already carries one in its tag.
    if (convertView == null)
    {
      holder = new ViewHolder();
      ImageView imageView = new ImageView(this.context);
      convertView = imageView;
      holder.imageView = imageView;
      convertView.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)convertView.getTag();
    }
    AppUtils.displayImageWithBackground(this.imageUrls.get(toRealPosition(position)), holder.imageView);
    // The listener is replaced on every bind, so a recycled view opens the link for the position
    // it now shows.
    convertView.setOnClickListener(new View.OnClickListener()
    {
      public final void onClick(View v)
      {
        // context must be an Activity, because the transition override below casts it.
        Intent intent = new Intent(BannerPagerAdapter.this.context, WebViewDetailActivity.class);
        intent.putExtra("linkUrl", BannerPagerAdapter.this.linkUrls.get(realPosition));
        BannerPagerAdapter.this.context.startActivity(intent);
        ((Activity)BannerPagerAdapter.this.context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        MobclickAgent.onEvent(BannerPagerAdapter.this.context, "main_bnr", "home");
      }
    });
    return convertView;
  }

  /**
   * Returns this so the call can be chained after the constructor.
   */
  public final BannerPagerAdapter setInfinite(boolean infinite)
  {
    this.infinite = infinite;
    return this;
  }

  static final class ViewHolder
  {
    ImageView imageView;
  }
}
