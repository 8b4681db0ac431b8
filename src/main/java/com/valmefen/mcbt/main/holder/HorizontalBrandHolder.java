/*
 * Shows one brand tile in a horizontal RecyclerView row. The create factory finds the tile's image
 * view, and bindBrand loads the image URL as that view's background and attaches a
 * BrandLinkClickListener holding this holder and the link URL.
 */
package com.valmefen.mcbt.main.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.util.AppUtils;

public class HorizontalBrandHolder extends RecyclerView.ViewHolder {

    View brandView;
    private ImageView brandImage;
    public static WebView webView;

    public HorizontalBrandHolder(View brandView, ImageView brandImage) {
        super(brandView);
        this.brandView = brandView;
        this.brandImage = brandImage;
    }

    public static HorizontalBrandHolder create(View brandView) {
        ImageView brandImage = brandView.findViewById(R.id.main_horizontal_list_brand_img);

        return new HorizontalBrandHolder(brandView, brandImage);
    }

    public void bindBrand(String imgUrl, String linkUrl) {
        AppUtils.loadImageAsBackground(brandView.getContext(), imgUrl, brandImage);
        // Each bind replaces the previous listener, so a recycled holder opens only the link from
        // its latest bind.
        brandImage.setOnClickListener(new BrandLinkClickListener(this, linkUrl));
    }
}
