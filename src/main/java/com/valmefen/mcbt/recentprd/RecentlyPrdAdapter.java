/*
 * Feeds RecentlyPrdDataSet items to an AdapterView, one image view per row from the
 * recently_prd_grid_row layout. Rows are recycled through a ViewHolder stored in each view's tag,
 * so findViewById runs only when a row is first inflated.
 */
package com.valmefen.mcbt.recentprd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.valmefen.mcbt.util.AppUtils;

import java.util.ArrayList;

public final class RecentlyPrdAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ViewHolder holder;
    private Context context;
    /**
     * The list is kept by reference, so caller changes appear after notifyDataSetChanged.
     */
    private ArrayList<RecentlyPrdDataSet> items;

    public RecentlyPrdAdapter(Context context, ArrayList<RecentlyPrdDataSet> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        // The id is the position, so ids change when items move.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With a null parent, the layout_ attributes on the row layout's root are not applied.
            convertView = inflater.inflate(R.layout.recently_prd_grid_row, null, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.recently_prd_row_img);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the image view is reused without
            // another lookup.
            holder = (ViewHolder) convertView.getTag();
        }

        // getMainImg must not be null. When it is empty, the row's background image is cleared.
        if (!items.get(position).getMainImg().isEmpty()) {
            AppUtils.loadImageAsBackground(context, items.get(position).getMainImg(), holder.image);
        } else {
            // Resource 0 removes the background, so a recycled row does not keep the image of the
            // item it showed before.
            holder.image.setBackgroundResource(0);
        }

        return convertView;
    }

    final class ViewHolder {
        ImageView image;
    }
}
