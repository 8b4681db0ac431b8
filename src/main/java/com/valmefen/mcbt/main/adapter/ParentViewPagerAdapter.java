/*
 * Supplies fragments and tab titles to a ViewPager from a fragment list given at construction:
 * getItem and getCount read that list, and getPageTitle reads string resources through the stored
 * context. It also holds a sparse array of ScrollTabHolder entries and a single listener for other
 * code to fill or set.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.ScrollTabHolder;

import java.util.List;

public class ParentViewPagerAdapter extends FragmentPagerAdapter {

  private List<Fragment> fragments;
  private Context mContext;
  /**
   * Starts empty in both constructors; getScrollTabHolders hands out this same instance, so
   * callers fill it directly.
   */
  private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;
  private ScrollTabHolder mListener;

  /**
   * @param fragments 뷰페이저에 출력될 fragment 리스트.
   */

  public ParentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
    super(fm);
    this.fragments = fragments;
    mContext = context;
    mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
  }

  /**
   * Sets neither the fragment list nor the context, though getItem, getCount and getPageTitle all
   * read them.
   */
  public ParentViewPagerAdapter(FragmentManager fm) {
    super(fm);
    mScrollTabHolders = new SparseArrayCompat<ScrollTabHolder>();
  }

  public void setTabHolderScrollingContent(ScrollTabHolder listener) {
    mListener = listener;
  }

  @Override
  public Fragment getItem(int position) {
    // 포지션에 맞는 fragment를 리턴.
    return fragments.get(position);
  }

  public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
    return mScrollTabHolders;
  }

  @Override
  public int getCount() {
    // 선언된 fragment의 전체수를 리턴.

    return fragments.size();

  }

  @Override
  public CharSequence getPageTitle(int position) {

    // Positions 0 to 3 get the tab_home, tab_best, tab_free_delv and tab_brand strings. Position 4
    // and any higher position get tab_event.
    return position == 0 ? mContext.getResources().getString(R.string.tab_home) : (position == 1) ? mContext.getResources().getString(R.string.tab_best) : (position == 2) ? mContext.getResources().getString(R.string.tab_free_delv) : (position
        == 3) ? mContext.getResources().getString(R.string.tab_brand) : mContext.getResources().getString(R.string.tab_event);
  }

}
