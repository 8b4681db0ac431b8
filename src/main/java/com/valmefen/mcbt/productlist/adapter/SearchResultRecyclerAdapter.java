package com.valmefen.mcbt.productlist.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.model.HomeDataSet;
import com.valmefen.mcbt.productlist.SearchResultActivity;
import com.valmefen.mcbt.productlist.holder.SearchResultRecyclerItemViewHolder;
import com.valmefen.mcbt.productlist.model.ProductDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 검색 결과 페이지 Adapter.
 */
public class SearchResultRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 제품 추천 메뉴 탭
    public static final int ROW_POPULAR_MENU = 0;

    // 제품 추천 리스트 뷰
    public static final int ROW_POPULAR_LIST = 1;

    // Footer 부분
    public static final int ROW_FOOTER = 2;

    // 제품 추천 리스트 그리드 뷰
    public static final int ROW_POPULAR_GRID = 3;

    // 검색 결과가 없을 때 표시하는 행 타입
    private final int ROW_EMPTY_PAGE = 4;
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
    private boolean isGrid = false;
    
    // Empty 여부 확인하는 변수
    public static boolean isEmpty = false;

    /**
     * Constructor
     *
     * @param fragmentManager
     * @param mPopularRetrofitDataSets
     */
    public SearchResultRecyclerAdapter(FragmentManager fragmentManager, ArrayList<ProductDataSet> mPopularRetrofitDataSets) {
        this.fragmentManager = fragmentManager;
        this.mPopularRetrofitDataSets = mPopularRetrofitDataSets;
    }

    /**
     * Constructor
     *
     * @param fragmentManager
     * @param items
     */
    public SearchResultRecyclerAdapter(FragmentManager fragmentManager, List<String> items) {
        this.fragmentManager = fragmentManager;
        this.mItemList = items;
    }

    /**
     * @param isGrid 리스트 타입 설정
     * @Description 뷰 타입 변경
     */
    public void setActionMode(boolean isGrid) {
        // Every row has to be rebound because the view type changes between grid and list.
        this.isGrid = isGrid;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // isEmpty is static, so it is shared by every instance and must be set before layout. In
        // empty mode the menu sits at 0 and the empty page at 1.
        if (isEmpty) {
            if (position == ROW_POPULAR_MENU) {
                return ROW_POPULAR_MENU;
            }else if(position == 1){
            	return ROW_EMPTY_PAGE;
            }else if (position == mPopularRetrofitDataSets.size()-1 ) {
                return ROW_FOOTER;
            }else{
            	// onCreateViewHolder handles -1 in its final branch and inflates the footer layout
            	// for it.
            	return -1;
            }
        } else {
            if (position == ROW_POPULAR_MENU) {
                return ROW_POPULAR_MENU;
            } else if (position >= 1 && position < mPopularRetrofitDataSets.size() + 1) {
                // For example, with 4 products the count is 6: position 0 is the menu, positions 1
                // to 4 are products at indices 0 to 3, and position 5 is the footer.
                return isGrid ? ROW_POPULAR_GRID : ROW_POPULAR_LIST;
            } else {
                return ROW_FOOTER;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        SearchResultRecyclerItemViewHolder viewHolder;

        if (viewType == ROW_POPULAR_MENU) {
            View view = LayoutInflater.from(context).inflate(R.layout.popular_list_menu, parent, false);
            viewHolder = SearchResultRecyclerItemViewHolder.newPopularMenuInstance(view);
        } else if (viewType == ROW_POPULAR_LIST) {
            View view = LayoutInflater.from(context).inflate(R.layout.popular_list_row, parent, false);
            viewHolder = SearchResultRecyclerItemViewHolder.newPopularListRowInstance(view);
        } else if (viewType == ROW_POPULAR_GRID) {
            View view = LayoutInflater.from(context).inflate(R.layout.popular_grid_row, parent, false);
            viewHolder = SearchResultRecyclerItemViewHolder.newPopularGridRowInstance(view);
        }else if(viewType == ROW_EMPTY_PAGE){
        	View view = LayoutInflater.from(context).inflate(R.layout.prd_listview_empty, parent, false);
        	// The empty page reuses the dummy holder, so no product data is bound to it.
        	viewHolder = SearchResultRecyclerItemViewHolder.newDummyInstance(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false);
            viewHolder = SearchResultRecyclerItemViewHolder.newFooterInstance(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        SearchResultRecyclerItemViewHolder viewHolder = (SearchResultRecyclerItemViewHolder) holder;

        if (position == ROW_POPULAR_MENU) {

            viewHolder.setPopularMenu(isGrid);

        } else if (position >= 1 && position < mPopularRetrofitDataSets.size() + 1) {

            // Rows in this range are left unbound while isEmpty is set.
            if (!isEmpty) {
                if (isGrid) {
                    viewHolder.setPopularGrid(mPopularRetrofitDataSets.get(position - 1));
                } else {
                    viewHolder.setPopularList(mPopularRetrofitDataSets.get(position - 1));
                }
            }

        } else {

            // Each footer bind calls searchProducts again with the current keyword and sort until
            // endReached becomes true.
            if (!SearchResultActivity.endReached) {
                SearchResultActivity.searchProducts(SearchResultActivity.keyword, SearchResultActivity.listSort);
            }
            viewHolder.setfooterBrandImg();

        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the menu and the footer. A null list gives no rows. In empty mode
        // at most the menu, the empty page and one footer are shown.
        return mPopularRetrofitDataSets == null ? 0
                : (isEmpty ? Math.min(mPopularRetrofitDataSets.size() + 2, 3) : mPopularRetrofitDataSets.size() + 2);
    }

}
