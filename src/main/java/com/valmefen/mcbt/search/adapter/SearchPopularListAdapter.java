/*
 * Shows popular search queries in a ListView as plain text rows, one per SearchDataSet, using
 * getSearchquery for the row text. Rows are recycled through a ViewHolder stored as the view's
 * tag, so findViewById runs only when a new row is inflated.
 */
package com.valmefen.mcbt.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.SearchDataSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchPopularListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Reassigned on every getView call and only meaningful for the row currently being bound.
	 */
	private ViewHolder mViewHolder;
	private ArrayList<SearchDataSet> mPopularList;

	class ViewHolder {
		TextView searchPopularText;
	}

	public SearchPopularListAdapter(Context context, ArrayList<SearchDataSet> popularList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mPopularList = popularList;
	}

	@Override
	public int getCount() {
		return mPopularList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPopularList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift whenever entries are added or removed.
		return position;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		SearchDataSet entry = mPopularList.get(pos);
		
		
		if (v == null) {
			// Inflating with a null parent means the inflater does not apply layout parameters
			// from the row XML's root.
			v = mLayoutInflater.inflate(R.layout.search_popular_row, null, false);
			mViewHolder = new ViewHolder();
			mViewHolder.searchPopularText = (TextView) v.findViewById(R.id.search_popular_row_text);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		
		// The text is set on every bind, reused rows included, so a recycled row never keeps an
		// earlier entry's query.
		mViewHolder.searchPopularText.setText(entry.getSearchquery());
	
		return v;
	}
	
	private void imageloading(String htmlstring, ImageView view) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		imageLoader.displayImage(htmlstring, view);
	}
}
