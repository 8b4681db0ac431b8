/*
 * Shows recently viewed products as image rows with a close button, and keeps the stored lists of
 * remaining and deleted product numbers in step with what the user removes. Tapping close removes
 * the entry from the adapter's list, redraws, and writes three preference values under the "mcbt"
 * name through AppUtils.putPreference: the comma-joined deleted numbers, the comma-joined
 * remaining numbers, and a close flag of "Y". Tapping the image opens WebViewDetailActivity on the
 * product's detail URL and logs a Umeng event.
 */
package com.valmefen.mcbt.slidingmenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestManager;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.util.AppUtils;
import com.valmefen.mcbt.slidingmenu.model.RecentlyPrdDataSet;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public final class RecentlyViewedAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<RecentlyPrdDataSet> items;
    private RecentlyViewedViewHolder holder;
    private RequestManager imageLoader;
    private String prefName = "mcbt";
    private String recentPrdKey = "recentPrd";
    private String recentDelPrdKey = "recentDelPrd";
    private String recentCloseKey = "recentClose";
    /**
     * Collects deleted product numbers for this adapter's lifetime, so the stored deleted list
     * grows with each close tap and is never cleared here.
     */
    private String deletedPrdNos = "";

    public RecentlyViewedAdapter(Context context, ArrayList<RecentlyPrdDataSet> items, RequestManager imageLoader) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.imageLoader = imageLoader;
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
    public final View getView(final int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.mypage_horizontal_listview_row, null, false);
            holder = new RecentlyViewedViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.right_sliding_recent_img);
            holder.closeView = (ImageView) convertView.findViewById(R.id.right_sliding_recent_close);
            convertView.setTag(holder);
        } else {
            holder = (RecentlyViewedViewHolder) convertView.getTag();
        }
        // getMainImg must not be null, since isEmpty is called on it directly.
        if (!items.get(position).getMainImg().isEmpty()) {
	    	this.imageLoader.load(items.get(position).getMainImg()).into(holder.imageView);
        } else {
            // Loading a null model makes Glide clear the image view, so a recycled row does not
            // keep the previous product's picture.
            this.imageLoader.load((String) null).into(holder.imageView);
        }
        // Listeners are attached again on every bind, so each one captures the position from the
        // latest getView call.
        final RecentlyViewedAdapter adapter = this;

        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {

                // 상품 번호를 호출 리스트에서 삭제한다
                if ("".equals(adapter.deletedPrdNos)) {
                    // For example, closing product "A" and then "B" leaves deletedPrdNos as "A,B".
                    adapter.deletedPrdNos = adapter.items.get(position).getPrdNo();
                } else {
                    adapter.deletedPrdNos += "," + adapter.items.get(position).getPrdNo();
                }
                // Removes by position, which relies on notifyDataSetChanged rebinding rows so each
                // listener holds a current position.
                adapter.items.remove(position);
                adapter.notifyDataSetChanged();

                String prdNos = "";

                // With no products left, the stored remaining list is written as an empty string.
                if(adapter.items.size() == 0) {

                    // 최근본 상품 레이어 감추기
                    LinearLayout parent = (LinearLayout) view.getParent().getParent().getParent().getParent();
                    // Climbs four parents from the close button to a LinearLayout and then shows
                    // its child 6 and hides its child 7, so this depends on that exact view
                    // nesting.
                    View emptyView = parent.getChildAt(6);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView = parent.getChildAt(7);
                    emptyView.setVisibility(View.GONE);

                } else {

                    int size = adapter.items.size();

                    // Joins the remaining numbers in list order, for example "C,D" when C and D
                    // are left.
                    for (int i = 0; i < size;) {
                        if ("".equals(prdNos)) {
                            prdNos = adapter.items.get(i).getPrdNo();
                        } else {
                            prdNos += "," + adapter.items.get(i).getPrdNo();
                        }

                        i++;
                    }
                }

                // All three values are written after every close tap, whether or not the list
                // became empty.
                AppUtils.putPreference(adapter.context, adapter.recentDelPrdKey, adapter.deletedPrdNos, adapter.prefName);
                AppUtils.putPreference(adapter.context, adapter.recentPrdKey, prdNos, adapter.prefName);
                AppUtils.putPreference(adapter.context, adapter.recentCloseKey, "Y", adapter.prefName);
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View arg0) {
                // The detail URL joins HOME_URL, PRD_DETAIL_URL and the product number in that
                // order and is passed under the "linkUrl" extra.
                Intent defaultCall = new Intent(adapter.context, WebViewDetailActivity.class);
                defaultCall.putExtra("linkUrl",
                        adapter.context.getString(R.string.HOME_URL) +
                        adapter.context.getString(R.string.PRD_DETAIL_URL) +
                        adapter.items.get(position).getPrdNo());

                // The context must be an Activity, since it is cast to one to set the slide
                // transition.
                adapter.context.startActivity(defaultCall);
                ((Activity) adapter.context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                // Records the "m_recentview" event with the label "my" through Umeng analytics.
                MobclickAgent.onEvent(adapter.context, "m_recentview", "my");
            }
        });
        return convertView;
    }

    final class RecentlyViewedViewHolder {
        ImageView imageView;
        ImageView closeView;
    }
}
