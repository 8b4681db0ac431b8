/*
 * Lists recent search keywords with their dates in a ListView and lets the user delete each one. A
 * row's delete control removes the entry from SearchKeywordDbHelper and from the adapter's list,
 * then refreshes the list. When nothing remains, it shows SearchActivity's static empty text and
 * hides its static result list. The adapter shares the caller's list object, so removals here are
 * visible to the caller.
 */
package com.valmefen.mcbt.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.SearchDataSet;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.search.database.SearchKeywordDbHelper;

import java.util.ArrayList;

public class SearchRecentlyListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ViewHolder mViewHolder;
	private ArrayList<SearchDataSet> mSearchList;
	private SearchKeywordDbHelper db;

	class ViewHolder {
		TextView searchRecentlyText;
		TextView searchRecentlyDate;
		RelativeLayout searchRecentlyDel;
	}

	public SearchRecentlyListAdapter(Context context, ArrayList<SearchDataSet> searchList, SearchKeywordDbHelper db) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mSearchList = searchList;
		this.db = db;
	}

	@Override
	public int getCount() {
		return mSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = mLayoutInflater.inflate(R.layout.search_recently_row, null, false);
			mViewHolder = new ViewHolder();
			mViewHolder.searchRecentlyText = (TextView) v.findViewById(R.id.search_recently_row_text);
			mViewHolder.searchRecentlyDate = (TextView) v.findViewById(R.id.search_recently_row_date);
			mViewHolder.searchRecentlyDel = (RelativeLayout) v.findViewById(R.id.search_recently_row_del);
			v.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) v.getTag();
		}
		
		mViewHolder.searchRecentlyText.setText(mSearchList.get(pos).getKeyword());
		mViewHolder.searchRecentlyDate.setText(mSearchList.get(pos).getDate());
		// This cast requires mContext to implement View.OnClickListener, or binding throws. The
		// listener set here is replaced by the next statement.
		mViewHolder.searchRecentlyDel.setOnClickListener((View.OnClickListener) mContext);
		// pos is captured when the row is bound. notifyDataSetChanged rebinds the visible rows, so
		// their listeners pick up the entries' new positions after a removal.
		mViewHolder.searchRecentlyDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The database delete must come before the list removal, because it reads the
				// entry at pos from the list.
				db.deleteKeyword(mSearchList.get(pos));
				mSearchList.remove(pos);
				notifyDataSetChanged();
				// For example, deleting the only remaining entry leaves size 0, which swaps the
				// result list for the empty text. Nothing in this adapter swaps them back.
				if (mSearchList.size() == 0) {
					SearchActivity.recentEmptyText.setVisibility(View.VISIBLE);
					SearchActivity.resultListView.setVisibility(View.GONE);
				}
			}
		});


		return v;
	}

}
