/*
 * Shows one banner image in a pager page and opens its link in WebViewDetailActivity when tapped.
 * newInstance stores both URLs in the arguments Bundle and onCreate reads them back. onCreateView
 * then loads the image and wires the click, and onClick launches the detail screen.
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

public class ViewpagerImageFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private static final String TAG = "Touch";

    private String mImgUrl;
    private String mLinkUrl;

    ImageView myImageView;

    /**
     * Called on an existing instance, but returns a separate new fragment. Only the returned
     * fragment carries the "imgUrl" and "linkUrl" arguments.
     */
    public ViewpagerImageFragment newInstance(String imgUrl, String linkUrl) {
        ViewpagerImageFragment mViewpagerImageFragment = new ViewpagerImageFragment();

        Bundle args = new Bundle();
        args.putString("imgUrl", imgUrl);
        args.putString("linkUrl", linkUrl);
        mViewpagerImageFragment.setArguments(args);

        return mViewpagerImageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, both fields become empty strings. A Bundle that lacks a key gives
        // null instead.
        mImgUrl = getArguments() != null ? getArguments().getString("imgUrl") : "";
        mLinkUrl = getArguments() != null ? getArguments().getString("linkUrl") : "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.main_viewpager_row, container, false);
        mContext = v.getContext();

        myImageView = (ImageView) v.findViewById(R.id.main_viewpager_img);
        myImageView.setOnClickListener(this);

        AppUtils.loadImageAsBackground(mContext, mImgUrl, myImageView);

        return v;
    }

    @Override
    public void onClick(View v) {
        int viewPagerId = v.getId();

        switch (viewPagerId) {
            // Only the image view registers this listener, so this is the only id handled.
            case R.id.main_viewpager_img:

                Intent intent = new Intent(mContext, WebViewDetailActivity.class);
                intent.putExtra("linkUrl", mLinkUrl);
                mContext.startActivity(intent);
                // The transition is set right after startActivity so that it applies to that
                // launch.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

                break;

            default:
                break;
        }
    }
}
