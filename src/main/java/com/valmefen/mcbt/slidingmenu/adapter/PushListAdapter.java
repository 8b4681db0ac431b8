/*
 * Shows push notifications as rows of title and creation date, reusing row views through a
 * ViewHolder kept in each view's tag. The list is read at each bind, so changes the caller makes
 * to it appear after notifyDataSetChanged.
 */
package com.valmefen.mcbt.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.api.model.ApiRetrofitDataSet;

import java.util.ArrayList;

public class PushListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mLayoutInflater = null;
	
	private ArrayList<ApiRetrofitDataSet> mPushList = null;
	
	private ViewHolder mViewHolder = null;
	
	class ViewHolder {
		TextView pushlistText, pushlistDate;
	}

	public PushListAdapter(Context mContext, ArrayList<ApiRetrofitDataSet> mPushlist) {
		super();
		this.mContext = mContext;
		mLayoutInflater = LayoutInflater.from(this.mContext);
		this.mPushList = mPushlist;
	}

	@Override
	public int getCount() {
		return mPushList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPushList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		final int pos = position;
		
		if(view == null){
			view = mLayoutInflater.inflate(R.layout.push_listview_row, null, false);
			
			mViewHolder = new ViewHolder();
			mViewHolder.pushlistText = (TextView)view.findViewById(R.id.push_listview_row_text);
			mViewHolder.pushlistDate = (TextView)view.findViewById(R.id.push_listview_row_date);
			
			view.setTag(mViewHolder);
		}
		else{
			mViewHolder = (ViewHolder)view.getTag();
		}
		
		// The title comes from the nested push object, so every item needs a non-null getPush() or
		// binding throws.
		mViewHolder.pushlistText.setText(mPushList.get(pos).getPush().getTitle());
		mViewHolder.pushlistDate.setText(mPushList.get(pos).getCreated());
		
		return view;
	}

}
