/*
 * Fragment that shows one page of products as a grid inside a scrolling tab holder and passes the
 * grid's scroll events up to that holder. On its first onCreateView it inflates the layout, adds a
 * header row, attaches a scroll relay and starts a list request through MainListController. The
 * controller reports back through onCompletedMainParsingDataProcess, which stores the list and
 * installs a fresh MainListAdapter. The page position from newInstance is read in onCreate and
 * sent with every relayed scroll event, so the holder can tell the pages apart.
 */
package com.valmefen.mcbt.slidingmenu;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.common.GridViewWithHeaderAndFooter;
import com.valmefen.mcbt.main.ScrollTabHolderFragment;
import com.valmefen.mcbt.slidingmenu.adapter.MainListAdapter;
import com.valmefen.mcbt.slidingmenu.controller.MainListController;
import com.valmefen.mcbt.slidingmenu.model.MainDataSet;

import java.util.ArrayList;
import java.util.HashMap;

public class MainListFragment extends ScrollTabHolderFragment implements MainListController.MainCallbackListener {
	private View mView;
	private GridViewWithHeaderAndFooter mainListview;
	private MainListController mMainController;
	private MainListAdapter mMainListAdapter;

	private int mPosition;
	private Context mContext;

	private ArrayList<MainDataSet> mMainDataSet;

	String[] targetUrl = { "http://m.shop.example/main/best_selling",
			"http://m.shop.example/main/category_list?dispNo=023002",
			"http://m.shop.example/main/category_list?dispNo=023001" };

	/**
	 * Stores the page position in the arguments bundle; onCreate reads it back under the same
	 * "position" key.
	 */
	public static MainListFragment newInstance(int position) {
		MainListFragment fragment = new MainListFragment();
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to page 0 when the fragment was created without arguments.
		mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept in mView, so later calls return the same view and the list
		// request runs only once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(R.layout.main_list, null);

			// mContext must be set before startProcess, which reads the API key and URL through
			// it.
			mContext = mView.getContext();

			mainListview = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.main_listview);
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_placeholder, null);
			// The header goes in here, before setListAdapter sets any adapter.
			mainListview.addHeaderView(headerView);
			mainListview.setOnScrollListener(new OnScroll());

			startProcess();

		}
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void startProcess() {
		// The controller gets this fragment as its MainCallbackListener, so the parsed list comes
		// back through onCompletedMainParsingDataProcess.
		mMainController = new MainListController(mView.getContext(), this);

		HashMap<String, String> query = new HashMap<String, String>();
		query.put("api_key", mContext.getResources().getString(R.string.ihub_api_key));
		String url = mContext.getString(R.string.TOP_PRD_LIST_URL);

		mMainController.loadList(true, query, url);

	}

	private void setListAdapter() {

		mMainListAdapter = new MainListAdapter(mView.getContext(), mMainDataSet);
		mainListview.setAdapter(mMainListAdapter);

	}

	@Override
	public void onCompletedMainParsingDataProcess(int responseNumber, ArrayList<MainDataSet> mainList) {
		Log.d("MainListFragment", "" + mainList);
		// A null list leaves the current data and adapter as they are; responseNumber is not used.
		if (mainList != null) {
			mMainDataSet = mainList;
			setListAdapter();

		}
	}

	/**
	 * Forwards each grid scroll event to mScrollTabHolder, adding this page's position.
	 */
	public class OnScroll implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// No holder may be attached, and in that case the event is dropped.
			if (mScrollTabHolder != null)
				mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
		}
	}

	@Override
	public void adjustScroll(int scrollHeight) {
	}

	private class SampleItem {
		public String tag;
		public int iconRes;
		public String menuUrl;

		public SampleItem(String tag, int iconRes, String menuUrl) {
			this.tag = tag;
			this.iconRes = iconRes;
			this.menuUrl = menuUrl;
		}
	}

	/**
	 * Does nothing; this page's own scroll events reach the holder through OnScroll instead.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

	}
}
