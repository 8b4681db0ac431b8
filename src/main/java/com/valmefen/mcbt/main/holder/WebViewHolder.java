/*
 * Bare RecyclerView holder; webView is one static slot shared by every instance, never set here.
 */
package com.valmefen.mcbt.main.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

public final class WebViewHolder extends RecyclerView.ViewHolder
{

    public static WebView webView;

    protected WebViewHolder(View itemView) {
        super(itemView);
    }
}
