/*
 * Binds search suggestions to list rows, tinting the first case-insensitive match of the query
 * typed in SearchActivity inside each suggestion. getView recycles rows through a ViewHolder kept
 * in each row's tag. It reads the static SearchActivity.currentQuery at bind time, so each row
 * shows the highlight for whatever query is current when it is drawn. The items list is kept as
 * the caller's own reference.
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
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.search.SearchActivity;
import com.valmefen.mcbt.search.model.SearchKeywordDataSet;

import java.util.ArrayList;

public final class SearchKeywordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SearchKeywordDataSet> items;
    /**
     * Scratch holder that every getView call overwrites; it only carries the row's views within
     * one call.
     */
    private ViewHolder holder;

    public SearchKeywordAdapter(Context context,ArrayList<SearchKeywordDataSet> items) {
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
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_keyword_row, null, false);
            holder = new ViewHolder();
            holder.text = (TextView) convertView.findViewById(R.id.search_keyword_row_text);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView text = holder.text;
        String query  = items.get(position).getSearchquery();
        String currentQuery = SearchActivity.currentQuery;
        // Setting the text as SPANNABLE makes getText return a Spannable, which the cast and
        // setSpan below rely on.
        text.setText(query, TextView.BufferType.SPANNABLE);
        Spannable spanText = (Spannable)text.getText();
        int endIndex = 0;
        // Highlight the part of the suggestion that matches the typed query
        int startIndex = query.toLowerCase().indexOf(currentQuery.toLowerCase());
        // currentQuery must be non-null because toLowerCase is called on it. The match is found on
        // lowercased copies, but the span is applied to the original text: query "Red Shoes" with
        // typed "shoe" gives start 4 and end 8, which colors "Shoe".
        if(startIndex >= 0) {
            endIndex = startIndex + currentQuery.length();
            spanText.setSpan(new ForegroundColorSpan(Color.parseColor("#6d6cc9")), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}
