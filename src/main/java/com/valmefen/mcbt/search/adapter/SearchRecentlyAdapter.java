/*
 * Lists recent searches, each row showing a keyword and its date with a delete control. Pressing
 * delete removes the entry from the database through SearchKeywordDbHelper, drops it from the list
 * and refreshes the rows. When the list becomes empty, SearchActivity's static views switch to
 * show the empty text instead of the list.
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

public final class SearchRecentlyAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<SearchDataSet> items;
    private ViewHolder holder;
    /**
     * Database helper used only to delete a row's keyword when its delete control is pressed.
     */
    private SearchKeywordDbHelper listener;

    public SearchRecentlyAdapter(Context context,ArrayList<SearchDataSet> items, SearchKeywordDbHelper dbHelper) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.listener = dbHelper;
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
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_recently_row, null, false);
            holder = new ViewHolder();
            holder.keyword = (TextView) convertView.findViewById(R.id.search_recently_row_text);
            holder.date = (TextView) convertView.findViewById(R.id.search_recently_row_date);
            holder.deleteButton = (RelativeLayout) convertView.findViewById(R.id.search_recently_row_del);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.keyword.setText(items.get(position).getKeyword());
        holder.date.setText(items.get(position).getDate());
        holder.deleteButton.setOnClickListener((View.OnClickListener) context);

        // A fresh listener is set on every bind and captures that bind's position;
        // notifyDataSetChanged after each removal rebinds the rows, so later clicks see updated
        // positions.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The database delete uses the item before it is removed from the list, since
                // afterwards the position points to the next entry or past the end.
                listener.deleteKeyword(items.get(position));
                items.remove(position);
                notifyDataSetChanged();
                // With zero items left, SearchActivity shows its empty message and hides the
                // result list.
                if(items.size() == 0) {
                    SearchActivity.recentEmptyText.setVisibility(View.VISIBLE);
                    SearchActivity.resultListView.setVisibility(View.GONE);
                }
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView keyword;
        TextView date;
        RelativeLayout deleteButton;
    }
}
