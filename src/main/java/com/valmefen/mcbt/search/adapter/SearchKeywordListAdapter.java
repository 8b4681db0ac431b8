/*
 * Feeds search-keyword suggestions to a ListView, one row per SearchKeywordDataSet, with the part
 * matching the current query drawn in colour. getView reuses row views through a ViewHolder tag.
 * It passes each row's text and the static SearchActivity.currentQuery to setTextViewColorPartial,
 * which adds a foreground span over the first match. The adapter keeps the caller's list object
 * itself, so changes to it show after notifyDataSetChanged.
 */
package com.valmefen.mcbt.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.search.model.SearchKeywordDataSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchKeywordListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Shared across getView calls and reassigned on each one, so it only ever holds the holder of
	 * the row being bound.
	 */
	private ViewHolder mViewHolder;
	private ArrayList<SearchKeywordDataSet> mkeywordList;

	class ViewHolder {
		TextView searchKeyworkdText;
	}

	public SearchKeywordListAdapter(Context context, ArrayList<SearchKeywordDataSet> keywordList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mkeywordList = keywordList;
	}

	@Override
	public int getCount() {
		return mkeywordList.size();
	}

	@Override
	public Object getItem(int position) {
		return mkeywordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		SearchKeywordDataSet entry = mkeywordList.get(pos);
		
		// A null convertView means no recycled row is available, so one is inflated and its
		// TextView is cached in the tag for reuse.
		if (v == null) {
			v = mLayoutInflater.inflate(R.layout.search_keyword_row, null, false);
			mViewHolder = new ViewHolder();
			mViewHolder.searchKeyworkdText = (TextView) v.findViewById(R.id.search_keyword_row_text);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}

		setTextViewColorPartial(mViewHolder.searchKeyworkdText, entry.getSearchquery(),SearchActivity.currentQuery, "#6d6cc9");

		return v;
	}

	/**
	 * Only fulltext is lowercased, so a match is found only when subtext is already lowercase.
	 * With "Red Apple" and "apple", the index is 4 and characters 4 to 9 are coloured, while
	 * "Apple" finds nothing and leaves the text plain. An empty subtext matches at 0 and gives a
	 * zero-length span, and a null one throws.
	 */
	public static void setTextViewColorPartial(TextView view, String fulltext, String subtext, String color) {
		view.setText(fulltext, TextView.BufferType.SPANNABLE);
		// Setting the text with BufferType.SPANNABLE is what makes getText return a Spannable, so
		// this cast holds.
		Spannable str = (Spannable) view.getText();
		int i = fulltext.toLowerCase().indexOf(subtext);
		if (i > -1) {
			str.setSpan(new ForegroundColorSpan(Color.parseColor(color)), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	private void imageloading(String htmlstring, ImageView view) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		imageLoader.displayImage(htmlstring, view);
		return;
	}
}
