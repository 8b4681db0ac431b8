/*
 * Feeds a RecyclerView with a category's products as one menu header row, one row per product and
 * a trailing footer row. The product list is held by reference, and the grid/list flag set through
 * setGridMode decides both each product row's view type and which bind call fills it. Binding the
 * footer reads static state on CategoryResultActivity and may ask it to load more products, so
 * reaching the end of the list drives further loading.
 */
package com.valmefen.mcbt.productlist.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.productlist.CategoryResultActivity;
import com.valmefen.mcbt.productlist.model.ProductDataSet;
import com.valmefen.mcbt.productlist.viewholder.ProductViewHolder;

import java.util.ArrayList;

/**
 * Adapter for the category result product list
 * 0 size header view
 * 1~length size mainProducts
 * length + 1 size footer view
 */
public final class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference, not copied, so changes the caller makes show after the next notify call;
     * null gives zero rows in getItemCount.
     */
    private ArrayList<ProductDataSet> products;

    private final static int DUMMY = -1;
    private final static int MENU_VIEW = 0;
    private final static int PRODUCT_VIEW_LIST = 1;
    private final static int FOOTER_VIEW = 2;
    private final static int PRODUCT_VIEW_GRID = 3;
    /**
     * Starts in grid mode; SearchResultAdapter starts in list mode instead.
     */
    private boolean gridMode = true;

    public ProductListAdapter(FragmentManager fm, ArrayList<ProductDataSet> products) {
        this.products = products;
    }

    /**
     * Every row is redrawn because each product row switches between PRODUCT_VIEW_GRID and
     * PRODUCT_VIEW_LIST, and the header gets the new mode in onBindViewHolder.
     */
    public final void setGridMode(boolean grid) {
        gridMode = grid;
        notifyDataSetChanged();
    }

    /**
     * Position 0 is the menu header. Positions 1 to size are product rows, in grid or list form.
     * Any later position is the footer. With 10 products, rows are 1-10 and the footer is 11.
     */
    @Override
    public final int getItemViewType(int position) {
        if (position == DUMMY) {
            return DUMMY;
        } else if (position == 0) {
            return MENU_VIEW;
        } else if (position > 0 && position < products.size() + 1) {
            return gridMode ? PRODUCT_VIEW_GRID : PRODUCT_VIEW_LIST;
        } else {
            return FOOTER_VIEW;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // Each view type picks its layout and the matching ProductViewHolder factory; any code not
        // matched earlier, in practice FOOTER_VIEW, falls through to the footer layout.
        return viewType == DUMMY ? ProductViewHolder.fromView(LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false))
                : viewType == MENU_VIEW ? ProductViewHolder.bindMenu(LayoutInflater.from(context).inflate(R.layout.popular_list_menu, parent, false))
                : viewType == PRODUCT_VIEW_LIST ? ProductViewHolder.bindList(LayoutInflater.from(context).inflate(R.layout.popular_list_row, parent, false))
                : viewType == PRODUCT_VIEW_GRID ? ProductViewHolder.bindGrid(LayoutInflater.from(context).inflate(R.layout.popular_grid_row, parent, false))
                : ProductViewHolder.bindFooter(LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProductViewHolder viewHolder = (ProductViewHolder) holder;
        if (position == 0) {
            viewHolder.setLayoutMode(gridMode);
        } else if (position > 0 && position < products.size() + 1) {
            if (gridMode) {
                // Position p maps to list index p - 1 because the header holds position 0; for
                // example position 1 binds products.get(0).
                viewHolder.bindGridItem(products.get(position - 1));
            } else {
                viewHolder.bindListItem(products.get(position - 1));
            }
        } else {
            // The footer is bound when the last row comes into view, so unless needReload is set
            // this starts a load with the activity's current dispNo and listSort.
            if (!CategoryResultActivity.needReload) {
                CategoryResultActivity.loadProducts(CategoryResultActivity.dispNo, CategoryResultActivity.listSort);
            }
            viewHolder.setupFooter();
        }
    }

    @Override
    public final int getItemCount() {
        // A null list gives no items at all, not even the header. Otherwise the count is header +
        // items + footer.
        return products == null ? 0 : products.size() + 2;
    }
}
