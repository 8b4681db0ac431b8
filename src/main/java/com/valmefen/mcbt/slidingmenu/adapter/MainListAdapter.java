/*
 * Adapter that fills the product grid from a list of MainDataSet entries. Each row shows an image,
 * a name and a sell price. getView recycles rows through a ViewHolder tag. An image is loaded
 * through the Universal Image Loader singleton, or cleared when there is no image URL. Tapping a
 * row opens WebViewDetailActivity with a detail URL built from that item's product number.
 */
package com.valmefen.mcbt.slidingmenu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.slidingmenu.model.MainDataSet;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter {

	private ArrayList<MainDataSet> mMainList;
	/**
	 * Holds whichever row holder the latest getView call bound; it carries no state from one row
	 * to the next.
	 */
	private ViewHolder mViewHolder;

	private LayoutInflater mLayoutInflater;
	private Context mContext;

	public MainListAdapter(Context context, ArrayList<MainDataSet> mMainList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mMainList = mMainList;

	}

	@Override
	public int getCount() {

		// The fragment builds this adapter only with a non-null list.
		return mMainList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMainList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The position is copied into a final local so the click listener can capture it.
		final int pos = position;

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.main_grid_row, null, false);
			mViewHolder = new ViewHolder();
			mViewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.main_grid_layout);
			mViewHolder.mainListImg = (ImageView) convertView.findViewById(R.id.main_prd_row_img);
			mViewHolder.mainListTitle = (TextView) convertView.findViewById(R.id.main_prd_row_title);
			mViewHolder.mainListSellPrice = (TextView) convertView.findViewById(R.id.main_prd_row_sellprice);

			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// getMainImg must be non-null. An empty string means the item has no image.
		if (!mMainList.get(position).getMainImg().isEmpty()) {

			imageloading(mMainList.get(position).getMainImg(), mViewHolder.mainListImg);

		} else {
			// Cancelling first stops an earlier load for a recycled row from landing after the
			// image is cleared.
			ImageLoader.getInstance().cancelDisplayTask(mViewHolder.mainListImg);
			mViewHolder.mainListImg.setImageDrawable(null);
		}
		mViewHolder.mainListTitle.setText(mMainList.get(position).getMainName());
		mViewHolder.mainListSellPrice.setText(mMainList.get(position).getCbtSelPrice());

		// The listener is set again on every bind, so a recycled row opens the product at its
		// current position.
		mViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The product number is appended to the detail URL. For example, prdNo 123 gives
				// ...detail?prdNo=123, which is passed under the "linkUrl" extra.
				mContext.startActivity(new Intent(mContext, WebViewDetailActivity.class).putExtra("linkUrl", "http://m.shop.example/detail/detail?prdNo="+mMainList.get(pos).getPrdNo()));

			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout mainLayout;
		ImageView mainListImg;
		TextView mainListTitle, mainListSellPrice;

	}

	private void imageloading(String imgUrl, ImageView imgDisplayId) {

		ImageLoader imageLoader = ImageLoader.getInstance(); // Get
																// singleton
																// instance

		new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();

		// No options object is passed, so the loader's configured defaults apply to this display.
		imageLoader.displayImage(imgUrl, imgDisplayId);

	}

}
