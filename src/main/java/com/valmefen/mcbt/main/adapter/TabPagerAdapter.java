/*
 * Supplies a ViewPager's pages from a fixed list of fragments, returning each by position and
 * giving positions 0 to 3 their own string-resource titles, with every later position sharing the
 * event title.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;

import com.valmefen.mcbt.R;

import java.util.List;

public final class TabPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;
	/**
	 * Kept only to resolve the tab title strings.
	 */
	private Context context;

	public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments
			, Context context) {
		super(fm);
		this.fragments = fragments;
		this.context = context;
		new SparseArrayCompat<>();
	}

	@Override
	public final Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment is attached yet for the position,
		// and it returns the same list instance each time.
		return this.fragments.get(position);
	}

	@Override
	public final int getCount() {
		return this.fragments.size();
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		// Positions 0 to 3 map to home, best, free delivery and brand, and position 4 or any
		// higher one falls through to the event title.
		return position == 0 ? context.getResources().getString(R.string.tab_home) : position == 1 ? context.getResources().getString(R.string.tab_best) : position == 2 ? context.getResources().getString(R.string.tab_free_delv) : position == 3 ? context.getResources().getString(R.string.tab_brand) : context.getResources().getString(R.string.tab_event);
	}

}
