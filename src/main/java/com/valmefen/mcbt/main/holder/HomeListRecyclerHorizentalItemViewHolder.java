/*
 * Binds one brand image in the home list's horizontal row so a tap opens WebViewDetailActivity
 * with the item's link and a fixed subtitle. newInstance finds the image view, then setItemText
 * loads the image and sets the click listener.
 */
package com.valmefen.mcbt.main.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

public class HomeListRecyclerHorizentalItemViewHolder extends RecyclerView.ViewHolder {

    private View mParent;
    private ImageView mItemImgView;

    public HomeListRecyclerHorizentalItemViewHolder(View itemView, ImageView itemTextView) {
        super(itemView);
        mParent = itemView;
        mItemImgView = itemTextView;
    }

    public static HomeListRecyclerHorizentalItemViewHolder newInstance(View view) {
        ImageView itemTextView = (ImageView) view.findViewById(R.id.main_horizontal_list_brand_img);
        return new HomeListRecyclerHorizentalItemViewHolder(view, itemTextView);
    }

    public void setItemText(String field1, final String linkUrl) {
        AppUtils.loadImageAsBackground(mParent.getContext(), field1, mItemImgView);

        // A new listener on each bind replaces the old one, so a recycled view opens the link of
        // its latest item.
        mItemImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mParent.getContext(), WebViewDetailActivity.class);
                intent.putExtra("linkUrl", linkUrl);
                intent.putExtra("subTitle",  "상품상세");
                mParent.getContext().startActivity(intent);
                // Logs the same fixed analytics event after the start, on every tap.
                MobclickAgent.onEvent(mParent.getContext(), "home_brand_s", "contents" );
            }
        });
    }
}
