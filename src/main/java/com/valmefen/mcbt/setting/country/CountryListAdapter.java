/*
 * Backs a sectioned country picker list in which header rows and country rows share one flat list,
 * each type with its own layout. Tapping a country row ends the hosting Activity with result code
 * 5555 and an Intent whose extras nationFn, nationCd and nationTelCd hold that country's name,
 * code and telephone code. setItems must run before the list asks for getCount, because items
 * starts out null.
 */
package com.valmefen.mcbt.setting.country;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.mcbt.R;

import java.util.List;

public final class CountryListAdapter extends BaseAdapter {
	@Override
	public final Object getItem(int position) {
		return getRow(position);
	}

	/**
	 * Common base that lets headers and countries share one list; getItemViewType tells them apart
	 * with instanceof.
	 */
	public static abstract class CountryRow {}
	public static final class SectionRow extends CountryRow {
		public SectionRow(String title) {
			sectionTitle = title;
		}
		public final String sectionTitle;
	}
	public static final class CountryItem extends CountryRow {
		public CountryItem(String name, String code, String telCode) {
			nationName = name;
			nationCode = code;
			nationTelCode = telCode;
		}

		public final String nationName;
		public final String nationCode;
		public final String nationTelCode;
	}

	/**
	 * Kept exactly as passed to setItems, so the caller still owns the list and any later change
	 * to it is seen here directly.
	 */
	private List<CountryRow> items;

	public final void setItems(List<CountryRow> itemData) {
		items = itemData;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	public final CountryRow getRow(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		// Two view types, matching the 1 and 0 that getItemViewType returns, so ListView only
		// recycles a header view into another header.
		return 2;
	}

	@Override
	public final int getItemViewType(int position) {
		CountryRow item = getRow(position);
		if (item instanceof SectionRow) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		final int viewType = getItemViewType(position);

		// ListView only offers a convertView of the same view type, so a recycled view here always
		// has the country layout and the casts below match it.
		if (viewType == 0) {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout)vi.inflate(R.layout.country_row_item, parent, false);
			}
			
			final CountryItem item = (CountryItem)getRow(position);
			((TextView)convertView.findViewById(R.id.textView1)).setText(item.nationName);
			// Captured for the anonymous listener, which reads the row again by the position this
			// view was bound with.
			final CountryListAdapter adapter = this;
			((LinearLayout)convertView.findViewById(R.id.country_row_layout)).setOnClickListener(new View.OnClickListener() {
				@Override
				public final void onClick(View v) {
					CountryItem rowItem = (CountryItem)adapter.getRow(position);

					// The view's context is cast to Activity, so the list must sit directly in an
					// Activity; that Activity is finished with result code 5555 and these three
					// extras.
					Intent intent = new Intent();
					intent.putExtra("nationFn", rowItem.nationName);
					intent.putExtra("nationCd", rowItem.nationCode);
					intent.putExtra("nationTelCd", rowItem.nationTelCode);
					((Activity)v.getContext()).setResult(5555, intent);
					((Activity)v.getContext()).finish();
				}
			});
		} else {
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = (LinearLayout)vi.inflate(R.layout.country_row_section, parent, false);
			}
			SectionRow item = (SectionRow)getRow(position);
			((TextView)convertView.findViewById(R.id.textView1)).setText(item.sectionTitle);
		}
		return convertView;
	}
}
