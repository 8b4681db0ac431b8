/*
 * Shows search results in a RecyclerView as a menu header, product rows and a footer, with a
 * grid/list switch like the category adapter. The static hideItems flag changes the type map so
 * position 1 shows an empty-result layout and other product positions become blank dummy rows,
 * while getItemCount still counts every product. Binding the footer calls
 * SearchResultActivity.searchProducts with its stored keyword and sort until endReached is set, so
 * more results load as the end is reached.
 */
package com.valmefen.mcbt.productlist.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.productlist.SearchResultActivity;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.productlist.viewholder.SearchResultHolder;

import java.util.ArrayList;

/**
 * Adapter for Search Result prod list
 * 0 header view || 1~length mainProducts || length + 1 footer view
 */
public final class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ProductDataSet> products;
    private final static int DUMMY = -1;
    private final static int MENU_VIEW = 0;
    private final static int PRODUCT_VIEW_LIST = 1;
    private final static int FOOTER_VIEW = 2;
    private final static int PRODUCT_VIEW_GRID = 3;
    private final static int EMPTY = 4;
    /**
     * Starts in list mode, unlike ProductListAdapter.
     */
    private boolean gridMode = false;
    /**
     * Static, so one value is shared by every instance; it is read on each type and bind call, so
     * a change shows only after the list is notified.
     */
    public static boolean hideItems = false;

    public SearchResultAdapter(FragmentManager fm, ArrayList<ProductDataSet> products) {
        this.products = products;
    }

    public final void setGridMode(boolean grid) {
        gridMode = grid;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        // With hideItems set, position 0 is the menu and 1 is the EMPTY row. Position size+1 is
        // the footer and every other position is DUMMY. Position 1 is checked first, so it stays
        // EMPTY even when size is 0.
        if (hideItems) {
            if (position == 0) {
                return MENU_VIEW;
            } else return position == 1 ? EMPTY : position == products.size() + 1 ? FOOTER_VIEW : DUMMY;
        } else {
            // Without hiding, 0 is the menu, 1 to size are products in the current mode and the
            // rest is the footer; with 5 products, position 6 is FOOTER_VIEW.
            return position == 0 ? MENU_VIEW : position > 0 && position < products.size() + 1 ?
                    gridMode ? PRODUCT_VIEW_GRID : PRODUCT_VIEW_LIST : FOOTER_VIEW;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // DUMMY inflates the empty dummy row, so only the footer position shows the footer layout.
        return viewType == MENU_VIEW ? SearchResultHolder.createMenu(LayoutInflater.from(context).inflate(R.layout.popular_list_menu, parent, false))
                : viewType == DUMMY ? SearchResultHolder.createEmpty(LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false))
                : viewType == PRODUCT_VIEW_LIST ? SearchResultHolder.createListRow(LayoutInflater.from(context).inflate(R.layout.popular_list_row, parent, false))
                : viewType == PRODUCT_VIEW_GRID ? SearchResultHolder.createGridRow(LayoutInflater.from(context).inflate(R.layout.popular_grid_row, parent, false))
                : viewType == EMPTY ? SearchResultHolder.createEmpty(LayoutInflater.from(context).inflate(R.layout.prd_listview_empty, parent, false))
                : SearchResultHolder.createFooter(LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultHolder viewHolder = (SearchResultHolder) holder;
        if (position == 0) {
            viewHolder.setLayoutMode(gridMode);
        } else if (position > 0 && position < products.size() + 1) {
            // With hideItems set these positions hold EMPTY or DUMMY holders, so no product data
            // is bound to them.
            if (!hideItems) {
                if (gridMode) {
                    viewHolder.bindGridItem(products.get(position - 1));
                } else viewHolder.bindListItem(products.get(position - 1));
            }
        } else {
            // Requests more results with the stored keyword and sort until the activity reports
            // endReached; the footer is set up in both cases.
            if (!SearchResultActivity.endReached) SearchResultActivity.searchProducts(SearchResultActivity.keyword, SearchResultActivity.listSort);
            viewHolder.setupFooter();
        }
    }

    @Override
    public final int getItemCount() {
        // The count ignores hideItems; with 4 products and hiding on, positions 0 to 5 are menu,
        // EMPTY, three DUMMY rows and the footer at 5.
        return products == null ? 0 : products.size() + 2;
    }
}
