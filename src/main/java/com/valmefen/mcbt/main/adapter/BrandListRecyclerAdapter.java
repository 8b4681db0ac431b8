/*
 * Feeds the brand screen's RecyclerView from a list of BannerRetrofitDataSet entries plus one
 * trailing footer row. getItemViewType picks a row kind from each entry's type string,
 * onCreateViewHolder inflates the matching layout and wraps it with a
 * BrandListRecyclerItemViewHolder factory, and onBindViewHolder fills the holder. Binding does not
 * reuse the view type; it reads the static BrandListFragment.mBrandMenuList, so that list must
 * hold, position by position, the same row constants that the entries' types produce.
 */
package com.valmefen.mcbt.main.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmefen.mcbt.R;
import com.valmefen.mcbt.main.BrandListFragment;
import com.valmefen.mcbt.main.holder.BrandListRecyclerItemViewHolder;
import com.valmefen.mcbt.main.model.BannerRetrofitDataSet;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class BrandListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType; they are also the values onBindViewHolder expects to
     * find in BrandListFragment.mBrandMenuList.
     */
    public static final int ROW_MAIN_IMAGE = 0;
    public static final int ROW_TITLE = 1;
    public static final int ROW_BRAND_IMAGE = 2;
    public static final int ROW_FOOTER = 3;

    private static final int ROW_DUMMY = -1;

    private FragmentManager fragmentManager;
    private Context mContext;

    private List<String> mItemList;
    private ArrayList<BannerRetrofitDataSet> mBrandDataSet;

    private int gridCnt;

    public BrandListRecyclerAdapter(FragmentManager fragmentManager, List<String> itemList) {
        this.fragmentManager = fragmentManager;
        mItemList = itemList;
    }

    /**
     * Only this constructor sets mBrandDataSet; after the other one it stays null, getItemCount
     * reports 0, and the methods that read it without a null check are not reached.
     */
    public BrandListRecyclerAdapter (Context context, FragmentManager fragmentManager, ArrayList<BannerRetrofitDataSet> itemList){
        mContext = context;
        this.fragmentManager = fragmentManager;
        mBrandDataSet = itemList;
    }

    @Override
    public int getItemViewType(int position) {
        // Entries map by type: "top" to ROW_MAIN_IMAGE, "title" to ROW_TITLE, "list" to
        // ROW_BRAND_IMAGE, and any other string to the base adapter's view type. The position one
        // past the last entry becomes ROW_FOOTER; with three entries, positions 0 to 2 use their
        // types and position 3 is the footer.
        return mBrandDataSet.size() > position ? "top".equals(mBrandDataSet.get(position).getType()) ? ROW_MAIN_IMAGE
                                                      : "title".equals(mBrandDataSet.get(position).getType()) ? ROW_TITLE
                                                      : "list".equals(mBrandDataSet.get(position).getType()) ? ROW_BRAND_IMAGE : super.getItemViewType(position)
                : ROW_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BrandListRecyclerItemViewHolder holder;

        if (viewType == ROW_MAIN_IMAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.brand_main_image_row, parent, false);
            holder = BrandListRecyclerItemViewHolder.newBrandMainRowInstance(view);
            return holder;
        } else if (viewType == ROW_TITLE) {
            View view = LayoutInflater.from(context).inflate(R.layout.brand_title_row, parent, false);
            holder = BrandListRecyclerItemViewHolder.newBrandTitleRowInstance(view);
            return holder;
        } else if (viewType == ROW_BRAND_IMAGE) {
            View view = LayoutInflater.from(context).inflate(R.layout.brand_list_row, parent, false);
            holder = BrandListRecyclerItemViewHolder.newBrandListRowInstance(view);
            return holder;
        }  else if (viewType == ROW_FOOTER) {
            View view = LayoutInflater.from(context).inflate(R.layout.main_footer, parent, false);
            holder = BrandListRecyclerItemViewHolder.newFooterInstance(view);
            return holder;
        }  else {
            View view = LayoutInflater.from(context).inflate(R.layout.main_dummy, parent, false);
            holder = BrandListRecyclerItemViewHolder.newDummyInstance(view);
            return holder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        BrandListRecyclerItemViewHolder holder = (BrandListRecyclerItemViewHolder) viewHolder;

        // Positions covered by the shared menu list are content rows and any position past it,
        // normally the extra last row, is bound as the footer. Each branch reads mBrandDataSet at
        // the same position, so both lists must match in length and order.
        if (BrandListFragment.mBrandMenuList.size() > position) {

            if (BrandListFragment.mBrandMenuList.get(position) == ROW_MAIN_IMAGE) {
                holder.setBrandTopTitle(mBrandDataSet.get(position));
            } else if (BrandListFragment.mBrandMenuList.get(position) == ROW_TITLE) {
                holder.setBrandTitle(mBrandDataSet.get(position));
            } else if (BrandListFragment.mBrandMenuList.get(position) == ROW_BRAND_IMAGE) {
                // Brand image rows receive only the entry's banner items, not the whole entry.
                holder.setBrandList(mBrandDataSet.get(position).getBannerItem());
            }
        } else {
            holder.setfooterBrandImg();
        }
    }

    @Override
    public int getItemCount() {
        // One more than the entry count, the extra row being the footer.
        return mBrandDataSet == null ? 0 : mBrandDataSet.size() + 1;
    }
}
