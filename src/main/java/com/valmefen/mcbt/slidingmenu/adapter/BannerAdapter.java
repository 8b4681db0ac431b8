/*
 * Binds a list of BannerItemDataSet entries to rows of the left_menu_link_row layout for an
 * AdapterView. getCount, getItem and getItemId index straight into the list given to the
 * constructor, and getView fills each row with the entry's title and one fixed icon.
 */
package com.valmefen.mcbt.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.BannerItemDataSet;

import java.util.ArrayList;

public final class BannerAdapter extends BaseAdapter {
    /**
     * Held by reference rather than copied, so callers that change this list must call
     * notifyDataSetChanged before the view reads getCount again.
     */
    private ArrayList<BannerItemDataSet> items;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    private BannerViewHolder holder;

    public BannerAdapter(Context context, ArrayList<BannerItemDataSet> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position is used as the id, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled row, a new row is inflated and its views are looked up once and cached
        // in the tag; a recycled row reuses the cached holder instead.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.left_menu_link_row, null, false);
            holder = new BannerViewHolder();
            holder.titleView 			= (TextView) convertView.findViewById(R.id.left_menu_group_brand_title);
            holder.iconView             = (ImageView) convertView.findViewById(R.id.left_menu_group_brand_icon_img);
            convertView.findViewById(R.id.left_menu_group_brand_right_img);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        holder.titleView.setText(items.get(position).getTitle());
        // Every row gets the same icon whatever the entry holds; only the title text varies.
        holder.iconView.setBackgroundResource(R.drawable.cate_event_ico);

        return convertView;
    }

    final class BannerViewHolder {
        TextView titleView;
        ImageView iconView;
    }
}
