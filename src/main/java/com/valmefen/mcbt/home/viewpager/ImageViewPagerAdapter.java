/*
 * Supplies banner pages to a recycling pager. Each page is an ImageView showing the image at one
 * index of imageIdList, and a tap opens WebViewDetailActivity with the link at the same index of
 * imageLink. In loop mode the pager sees Integer.MAX_VALUE pages, and getPosition folds each one
 * back onto the real list using size, the count cached by the constructor or by setList.
 */
package com.valmefen.mcbt.home.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.util.AppUtils;
import com.jakewharton.salvage.RecyclingPagerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImageViewPagerAdapter extends RecyclingPagerAdapter {

    private Context context;
    private List<String> imageIdList;
    private List<String> imageLink;

    private int size;
    private boolean isInfiniteLoop;

    public ImageViewPagerAdapter() {
        imageIdList = new ArrayList<>();
        imageLink = new ArrayList<>();
    }

    public ImageViewPagerAdapter(Context context, List<String> imageIdList, List<String> imageLink) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.imageLink = imageLink;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
    }

    /**
     * This clears loop mode, so setInfiniteLoop must be called again afterwards when looping is
     * wanted. The new size is cached here.
     */
    public void setList(Context context, List<String> imageIdList, List<String> imageLink) {
        this.context = context;
        this.imageIdList = imageIdList;
        this.imageLink = imageLink;
        this.size = imageIdList.size();
        isInfiniteLoop = false;
        this.notifyDataSetChanged();
    }

    public int getRealCount() {
        return imageIdList.size();
    }

    @Override
    public int getCount() {
        // Infinite loop
        return isInfiniteLoop ? Integer.MAX_VALUE : imageIdList.size();
    }

    /**
     * With size 3, page 7 maps to 7 % 3 = 1. Because size is the divisor, it must be non-zero
     * while looping.
     */
    private int getPosition(int position) {
        // Infinite loop
        return isInfiniteLoop ? position % size : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        final int pos = getPosition(position);

        ViewHolder holder;
        // A recycled view already carries its ViewHolder as its tag, so only a new view needs an
        // ImageView built.
        if (view == null) {
            holder = new ViewHolder();
            ImageView imageView = new ImageView(context);

            view = imageView;

            holder.imageView = imageView;
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        AppUtils.displayImageWithBackground(imageIdList.get(getPosition(position)), holder.imageView);

        // The listener is set again on every bind so that it captures this page's pos. imageLink
        // must be at least as long as imageIdList, and context must be an Activity for the
        // transition cast.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebViewDetailActivity.class);
                intent.putExtra("linkUrl", imageLink.get(pos));
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                MobclickAgent.onEvent(context, "home_banner_main", "contents");
            }
        });

        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
    }

    /**
     * @return the isInfiniteLoop
     */
    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    /**
     * @param isInfiniteLoop the isInfiniteLoop to set
     */
    public ImageViewPagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
        // Returns this so the call can be chained, for example right after construction.
        this.isInfiniteLoop = isInfiniteLoop;
        return this;
    }

}
