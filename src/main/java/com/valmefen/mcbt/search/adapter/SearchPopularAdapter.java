/*
 * Binds popular search terms to single-text rows in a ListView, one row per SearchDataSet showing
 * its search query. Rows are recycled through a ViewHolder stored in each row's tag, and the
 * caller's list is read directly, so changes to it appear after notifyDataSetChanged.
 */
package com.valmefen.mcbt.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.SearchDataSet;

import java.util.ArrayList;

public final class SearchPopularAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SearchDataSet> items;
    /**
     * Overwritten on each getView call with the holder of the row being bound.
     */
    private ViewHolder holder;

    public SearchPopularAdapter(Context context,ArrayList<SearchDataSet> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;

    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_popular_row, null, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.search_popular_row_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.text.setText(items.get(position).getSearchquery());

        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}
