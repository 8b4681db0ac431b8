/*
 * Feeds a spinner from a list of SpinnerModel items. getView draws the closed spinner as the
 * item's company name, with its image set as background. getDropDownView goes through
 * getCustomView to draw each open-list row, with a text colour that marks the selected item and
 * separator lines chosen by position. Both paths inflate a fresh layout on every call and write
 * the current item into the shared tempValues field.
 */
package com.valmefen.mcbt.common.spinner;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.SpinnerModel;

import java.util.ArrayList;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private ArrayList data;
    public Resources res;
    SpinnerModel tempValues = null;
    LayoutInflater inflater;
    private boolean isSelectClick = true;

    ImageView popularImg;

    public CustomSpinnerAdapter(Context context, int textViewResourceId, ArrayList objects, Resources resLocal) {
        super(context, textViewResourceId, objects);
        mContext = context;
        // The list is kept by reference, so later changes to it show up in the rows. Each element
        // must be a SpinnerModel, or the casts below fail.
        data = objects;
        res = resLocal;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When data is null, convertView is returned exactly as it was passed in.
        if (data != null) {
            tempValues = null;
            tempValues = (SpinnerModel) data.get(position);

            convertView = inflater.inflate(R.layout.popular_list_menu_select, parent, false);
            TextView tv = (TextView) convertView.findViewById(R.id.popular_select_text);

            popularImg = (ImageView) convertView.findViewById(R.id.popular_select_img);

            tv.setText(tempValues.getCompanyName());
            popularImg.setBackgroundResource(tempValues.getImage());

        }

        return convertView;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.popular_list_menu_select_row, parent, false);


        tempValues = null;
        tempValues = (SpinnerModel) data.get(position);

        TextView label = (TextView) row.findViewById(R.id.popular_select_row);
        View topLine = row.findViewById(R.id.select_row_top_line);
        View bottonLine = row.findViewById(R.id.select_row_botton_line);
        View dividerLine = row.findViewById(R.id.select_row_divider_line);

        label.setText(tempValues.getCompanyName());

        // The highlight colour is picked by the model's own isSelected flag, not by the spinner's
        // current selection.
        if (tempValues.isSelected()) {
            label.setTextColor(mContext.getResources().getColor(R.color.popular_menu_list_selected));
        } else {
            label.setTextColor(mContext.getResources().getColor(R.color.popular_menu_list_unselected));
        }

        // Position 0 shows the top line and the divider, the last position shows only the bottom
        // line, and middle rows show only the divider. With a single item, position 0 wins, so no
        // bottom line is drawn.
        if (position == 0) {
            topLine.setVisibility(View.VISIBLE);
            bottonLine.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
        } else if (position == data.size() - 1) {
            topLine.setVisibility(View.GONE);
            bottonLine.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.GONE);
            bottonLine.setVisibility(View.GONE);
            dividerLine.setVisibility(View.VISIBLE);
        }

        return row;
    }
}
