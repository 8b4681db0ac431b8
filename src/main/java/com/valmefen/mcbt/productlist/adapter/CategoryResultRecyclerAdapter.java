package com.valmefen.mcbt.productlist.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.HomeDataSet;
import com.valmefen.mcbt.productlist.CategoryResultActivity;
import com.valmefen.mcbt.productlist.holder.CategoryResultRecyclerItemViewHolder;
import com.valmefen.mcbt.productlist.model.ProductDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 카테고리 결과 페이지 Adapter.
 */
public class CategoryResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * dummy 행 타입
     */
    private static final int ROW_DUMMY = -1;

    // 제품 추천 메뉴 탭
    public static final int ROW_POPULAR_MENU = 0;

    // 제품 추천 리스트 뷰
    public static final int ROW_POPULAR_LIST = 1;

    // Footer 부분
    public static final int ROW_FOOTER = 2;

    // 제품 추천 리스트 그리드 뷰
    public static final int ROW_POPULAR_GRID = 3;

    /**
     * Fragment에 대한 매니저
     */
    private FragmentManager fragmentManager;

    /**
     * 홈 데이터셋
     */
    private ArrayList<HomeDataSet> mHomeDataSet;

    /**
     * List Object 저장하고 있는 데이터셋
     */
    private List<String> mItemList;

    /**
     * 상품 데이터셋
     */
    private ArrayList<ProductDataSet> mPopularRetrofitDataSets;

    // 그리드 뷰인지 확인하는 변수
    private boolean isGrid = true;

    /**
     * Constructor
     *
     * @param fragmentManager
     * @param mPopularRetrofitDataSets
     */
    public CategoryResultRecyclerAdapter(FragmentManager fragmentManager, ArrayList<ProductDataSet> mPopularRetrofitDataSets) {
        this.fragmentManager = fragmentManager;
        this.mPopularRetrofitDataSets = mPopularRetrofitDataSets;
    }

    /**
     * Constructor
     *
     * @param fragmentManager
     * @param items
     */
    public CategoryResultRecyclerAdapter(FragmentManager fragmentManager, List<String> items) {
        // Only mItemList is set here. mPopularRetrofitDataSets stays null, so getItemCount reports
        // 0 rows and no binding happens.
        this.fragmentManager = fragmentManager;
        this.mItemList = items;
    }

    /**
     * @param isGrid 리스트 타입 설정
     * @Description 뷰 타입 변경
     */
    public void setActionMode(boolean isGrid) {
        // Every row has to be rebound because the view type itself changes between grid and list.
        this.isGrid = isGrid;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Adapter positions are never negative, so this branch never matches.
        if (position == ROW_DUMMY) {
            return ROW_DUMMY;
        } else {
            if (position == ROW_POPULAR_MENU) {
                return ROW_POPULAR_MENU;
            } else if (position >= 1 && position <= mPopularRetrofitDataSets.size()) {
                // Product rows read data index position - 1 in onBindViewHolder, and isGrid alone
                // picks their layout.
                return isGrid ? ROW_POPULAR_GRID : ROW_POPULAR_LIST;
            } else {
                return ROW_FOOTER;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        CategoryResultRecyclerItemViewHolder viewHolder;

        if (viewType == ROW_DUMMY) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false);
            viewHolder = CategoryResultRecyclerItemViewHolder.newDummyInstance(view);
        } else if (viewType == ROW_POPULAR_MENU) {
            View view = LayoutInflater.from(context).inflate(R.layout.popular_list_menu, parent, false);
            viewHolder = CategoryResultRecyclerItemViewHolder.newPopularMenuInstance(view);
        } else if (viewType == ROW_POPULAR_LIST) {
            View view = LayoutInflater.from(context).inflate(R.layout.popular_list_row, parent, false);
            viewHolder = CategoryResultRecyclerItemViewHolder.newPopularListRowInstance(view);
        } else if (viewType == ROW_POPULAR_GRID) {
            View view = LayoutInflater.from(context).inflate(R.layout.popular_grid_row, parent, false);
            viewHolder = CategoryResultRecyclerItemViewHolder.newPopularGridRowInstance(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false);
            viewHolder = CategoryResultRecyclerItemViewHolder.newFooterInstance(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        CategoryResultRecyclerItemViewHolder viewHolder = (CategoryResultRecyclerItemViewHolder) holder;

        // These position ranges must match getItemViewType, because the holder was created for
        // that type.
        if (position == ROW_POPULAR_MENU) {

            viewHolder.setPopularMenu(isGrid);

        } else if (position >= 1 && position <= mPopularRetrofitDataSets.size()) {

            if (isGrid) {
                viewHolder.setPopularGrid(mPopularRetrofitDataSets.get(position - 1));
            } else {
                viewHolder.setPopularList(mPopularRetrofitDataSets.get(position - 1));
            }

        } else {

            // Each footer bind calls loadProducts again with the current category number and sort
            // until needReload becomes true.
            if (!CategoryResultActivity.needReload) {
                CategoryResultActivity.loadProducts(CategoryResultActivity.dispNo, CategoryResultActivity.listSort);
            }

            viewHolder.setfooterBrandImg();

        }
    }

    @Override
    public int getItemCount() {
        // The extra rows are the menu at position 0 and the footer after the last product. An empty
        // list gives only the menu. A null list gives no rows, not even the menu.
        return mPopularRetrofitDataSets == null ? 0 : mPopularRetrofitDataSets.isEmpty() ? 1 : mPopularRetrofitDataSets.size() + 2;
    }

}
