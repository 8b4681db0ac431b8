/*
 * Binds ApiRetrofitDataSet entries to rows of the push_listview_row layout, one row per entry,
 * showing the push title and its creation date. Rows are recycled through a view holder kept in
 * each row's tag, and the item id is the position.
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

public final class PushAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<ApiRetrofitDataSet> items;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private PushViewHolder holder;

    public PushAdapter(Context context, ArrayList<ApiRetrofitDataSet> items) {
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
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and its two text views are cached only when no recycled row is
        // offered.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.push_listview_row, null, false);
            holder = new PushViewHolder();
            holder.titleView 			= (TextView) convertView.findViewById(R.id.push_listview_row_text);
            holder.dateView 			= (TextView) convertView.findViewById(R.id.push_listview_row_date);
            convertView.setTag(holder);
        } else {
            holder = (PushViewHolder) convertView.getTag();
        }

        // 타이틀 입력
        holder.titleView.setText(items.get(position).getPush().getTitle());
        // 생성일 입력
        holder.dateView.setText(items.get(position).getCreated());
        // Each entry must carry a push object, since the title is read through getPush() without a
        // null check.
        return convertView;
    }

    final class PushViewHolder {
        TextView titleView;
        TextView dateView;
    }
}
