/*
 * Opens a brand entry of HorizontalBrandHolder in WebViewDetailActivity on the URL given at
 * construction, with a fixed subtitle extra, then logs a home_brand_s event through MobclickAgent.
 */
package com.valmefen.mcbt.main.holder;

import android.content.Intent;
import android.view.View;

import com.valmefen.mcbt.WebViewDetailActivity;
import com.umeng.analytics.MobclickAgent;

final class BrandLinkClickListener implements View.OnClickListener {

    private HorizontalBrandHolder owner;
    private String url;

    BrandLinkClickListener(HorizontalBrandHolder owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        // The context is read from the owner's brandView at click time, not at construction, so
        // the owner's view must still be set when the user taps.
        Intent intent = new Intent(owner.brandView.getContext(), WebViewDetailActivity.class);
        intent.putExtra("linkUrl", url);
        intent.putExtra("subTitle", "상품상세");
        owner.brandView.getContext().startActivity(intent);
        MobclickAgent.onEvent(owner.brandView.getContext(), "home_brand_s", "contents");
    }
}
