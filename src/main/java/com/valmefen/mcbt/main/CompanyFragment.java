/*
 * Shows one pull-to-refresh list whose single row is built by CompanyRecyclerAdapter. Pulling to
 * refresh resets the custom header, reloads CompanyRecyclerItemViewHolder's static web view and
 * shows a loading dialog. It makes no server request of its own. The activity, recycler view,
 * refresh layout and dialog are held in static fields, so each new instance replaces them for all
 * other code that reads them.
 */
package com.valmefen.mcbt.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmefen.mcbt.LoadingDialog;
import com.valmefen.mcbt.MainActivity;
import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.SuperSwipeRefreshLayout;
import com.valmefen.mcbt.main.adapter.CompanyRecyclerAdapter;
import com.valmefen.mcbt.main.holder.CompanyRecyclerItemViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends Fragment directly instead of BaseFragment, so init and initView here are private helpers
 * rather than overrides.
 */
public class CompanyFragment extends Fragment {
    public static final String ITEMS_COUNT_KEY = "CompanyFragment$ItemsCount";
    private Activity acti;
    private View mView;
    private Context mContext;
    /**
     * Static: set in init from the hosting activity and replaced by each newly created instance.
     */
    public static MainActivity pr;
    public static RecyclerView mRecyclerView;
    public static SuperSwipeRefreshLayout swipeRefreshLayout;
    private TextView textView;
    private ImageView imageView;
    private ProgressBar progressBar;
    /**
     * Created in init and shown on each pull-to-refresh.
     */
    public static Dialog mLoadingDialog = null;

    /**
     * The count goes into the arguments bundle, which Android keeps when it re-creates the
     * fragment.
     */
    public static CompanyFragment createInstance(int itemsCount) {
        CompanyFragment partThreeFragment = new CompanyFragment();
        Bundle args = new Bundle();
        args.putInt(ITEMS_COUNT_KEY, itemsCount);
        partThreeFragment.setArguments(args);
        return partThreeFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.main_company, container, false);

        // Order matters: init reads mView for its context, and initView needs that context to
        // build the adapter.
        init();
        initView();

        return mView;
    }

    /**
     * Uses the context as a FragmentActivity to get the fragment manager for the adapter, so a
     * different context type throws ClassCastException.
     */
    private void setupRecyclerView(RecyclerView recyclerView) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the single-entry list from createItemList, not server data.
        CompanyRecyclerAdapter recyclerAdapter = new CompanyRecyclerAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), createItemList());
        mRecyclerView.setAdapter(recyclerAdapter);
    }

    private void init() {
        // The context is taken from the inflated view, so onCreateView must inflate mView before
        // calling init.
        mContext = mView.getContext();
        acti = getActivity();
        // Assumes the host is a MainActivity; another host makes this cast throw.
        pr = (MainActivity) acti;
        // The dialog is bound to this view's context; a later instance replaces the static
        // reference.
        mLoadingDialog = new LoadingDialog(mContext);
    }

    /**
     * The header must be created before the refresh listener can run, because onRefresh uses the
     * text, image and progress views that createHeaderView caches.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);

        swipeRefreshLayout = (SuperSwipeRefreshLayout) mView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setHeaderView(createHeaderView());//add headerView
        swipeRefreshLayout.setTargetScrollWithLayout(true);
        swipeRefreshLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the header to its blank state, with text empty and arrow and progress
                // hidden, matching how createHeaderView first sets it up.
                textView.setText("");

                imageView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);

                // Reaches the web view through a static field on the holder, so a row must have
                // been bound and set it before a refresh; otherwise this throws
                // NullPointerException.
                CompanyRecyclerItemViewHolder.mWebView.reload();

                mLoadingDialog.show();
            }

            @Override
            public void onPullDistance(int distance) {
            }

            @Override
            public void onPullEnable(boolean enable) {
            }
        });

        // The list is set up once here; refreshes reload the web view instead of rebuilding the
        // adapter.
        setupRecyclerView(mRecyclerView);
    }

    /**
     * Inflates refresh_layout_head and keeps its progress bar, text and arrow in fields for
     * onRefresh to reset.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(swipeRefreshLayout.getContext()).inflate(R.layout.refresh_layout_head, null);
        progressBar = (ProgressBar) headerView.findViewById(R.id.pb_view);
        textView = (TextView) headerView.findViewById(R.id.text_view);
        textView.setText("");

        imageView = (ImageView) headerView.findViewById(R.id.image_view);
        imageView.setVisibility(View.GONE);
        // The arrow image is loaded even though the view stays hidden, and nothing in this class
        // makes it visible.
        imageView.setImageResource(R.drawable.down_arrow);

        progressBar.setVisibility(View.GONE);

        return headerView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The loop runs once, for i equal to 0, so the list always holds exactly one entry, "List Item
     * 0".
     */
    private List<String> createItemList() {
        List<String> itemList = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            itemList.add(new String("List Item " + i));
        }
        return itemList;
    }
}
