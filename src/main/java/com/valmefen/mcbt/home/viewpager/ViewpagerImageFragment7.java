/*
 * Shows one image page that opens a link when tapped. newInstance saves the image and link URLs as
 * arguments, and onCreate assigns them to fields. onCreateView inflates the row layout, asks
 * AppUtils to load the image and hooks up the click. onClick opens WebViewDetailActivity with the
 * stored link, so it works only after both earlier steps.
 */
package com.valmefen.mcbt.home.viewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.WebViewDetailActivity;
import com.valmefen.mcbt.util.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewpagerImageFragment7 extends Fragment implements View.OnClickListener {

    private static final String TAG = "Touch";
    private static String mImgUrl;
    private static String mLinkUrl;
    private Context mContext;
    ImageView myImageView;

    public ViewpagerImageFragment7() {
    }

    /**
     * The URLs go into the arguments Bundle under "imgUrl" and "linkUrl", the same keys onCreate
     * uses to read them.
     */
    public ViewpagerImageFragment7 newInstance(String imgUrl, String linkUrl) {
        ViewpagerImageFragment7 mViewpagerImageFragment = new ViewpagerImageFragment7();

        Bundle args = new Bundle();
        args.putString("imgUrl", imgUrl);
        args.putString("linkUrl", linkUrl);
        mViewpagerImageFragment.setArguments(args);

        return mViewpagerImageFragment;
    }

    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If there are no arguments, both URLs are ""; if the Bundle has no such key, the value is
        // null.
        mImgUrl = getArguments() != null ? getArguments().getString("imgUrl") : "";
        mLinkUrl = getArguments() != null ? getArguments().getString("linkUrl") : "";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot stays false because the framework places the returned view in the
        // container.
        View v = inflater.inflate(R.layout.main_viewpager_row, container, false);
        // The context is kept so that onClick can construct the Intent and start the activity.
        mContext = v.getContext();
        myImageView = v.findViewById(R.id.main_viewpager_img);
        myImageView.setOnClickListener(this);
        AppUtils.loadImageAsBackground(mContext, mImgUrl, myImageView);

        return v;
    }

    private void imageloading(String url, ImageView imageView) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory()
                .cacheOnDisc().build();
        imageLoader.displayImage(url, imageView);
    }

    @Override
    public void onClick(View v) {
        // Navigation happens only for the image view's id; any other id hits the empty default
        // case.
        switch (v.getId()) {
            case R.id.main_viewpager_img:

                Intent intent = new Intent(mContext, WebViewDetailActivity.class);
                intent.putExtra("linkUrl", mLinkUrl);
                mContext.startActivity(intent);
                // Must run right after startActivity for this launch to use the slide animation.
                getActivity().overridePendingTransition(R.anim.slide_in_right,
                        R.anim.slide_out_right);
                break;

            default:
                break;
        }

    }
}
