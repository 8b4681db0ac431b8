/*
 * A GridView with header views that span a full row above the items. setAdapter wraps the caller's
 * adapter in HeaderAdapter, which puts one row of cells per header in front of the items. The
 * first cell of each row is a frame stretched to the grid's inner width, and the other cells are
 * spacers of the same height. Adding a header re-sets the adapter so the wrapper counts it.
 */
package com.valmefen.mcbt.common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView whose header views each take a whole row above the items, as a ListView's headers do.
 * Each header row is the header, stretched to the grid's width, in the first column and empty
 * cells of the header's height in the others.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * headers and headerRows run in parallel: entry i of headerRows is the frame holding header i.
     */
    private final ArrayList<View> headers = new ArrayList<View>();
    private final ArrayList<FrameLayout> headerRows = new ArrayList<FrameLayout>();
    /**
     * The caller's adapter, unwrapped, so addHeaderView can wrap it again.
     */
    private ListAdapter source;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View v) {
        headers.add(v);
        FrameLayout row = new FrameLayout(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The frame measures at the grid's width minus its horizontal padding, not at one
                // column's width. For example, a grid 1080 px wide with 16 px padding on each side
                // gives 1048 px, exactly.
                int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                        - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                        - GridViewWithHeaderAndFooter.this.getPaddingRight();
                // Before the grid has been measured, the frame falls back to the size it was
                // offered.
                if (width <= 0) width = MeasureSpec.getSize(widthMeasureSpec);
                super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        };
        row.addView(v);
        headerRows.add(row);
        // Re-setting the adapter makes the new header row part of the count.
        if (source != null) setAdapter(source);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        source = adapter;
        // The adapter is wrapped only when there are headers to place and an adapter to wrap;
        // otherwise it is passed through as given.
        super.setAdapter(adapter == null || headers.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int headerCells() {
        int columns = getNumColumns();
        // Each header takes one cell per column, for example 2 headers × 3 columns = 6 cells. When
        // the column count is not yet known (zero or less), each header gets one cell.
        return headers.size() * (columns > 0 ? columns : 1);
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter items;
        /**
         * Passes changes of the wrapped adapter on to the grid watching this adapter.
         */
        private final DataSetObserver relay = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        /**
         * The relay stays registered with the wrapped adapter only while at least one observer is
         * registered here: it is added with the first observer and removed with the last.
         */
        private int observers;

        HeaderAdapter(ListAdapter items) {
            this.items = items;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (observers++ == 0) items.registerDataSetObserver(relay);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--observers == 0) items.unregisterDataSetObserver(relay);
        }

        @Override
        public int getCount() {
            return headerCells() + items.getCount();
        }

        @Override
        public Object getItem(int position) {
            int cells = headerCells();
            // Header cells hold no item; with 6 header cells, position 6 is item 0.
            return position < cells ? null : items.getItem(position - cells);
        }

        @Override
        public long getItemId(int position) {
            int cells = headerCells();
            return position < cells ? -1 : items.getItemId(position - cells);
        }

        @Override
        public boolean hasStableIds() {
            return items.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int cells = headerCells();
            // Header cells are ignored by view recycling, so a header frame or spacer is never
            // handed to the items adapter as convertView.
            return position < cells ? AdapterView.ITEM_VIEW_TYPE_IGNORE : items.getItemViewType(position - cells);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because the header cells are disabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int cells = headerCells();
            return position >= cells && items.isEnabled(position - cells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cells = headerCells();
            if (position >= cells) {
                return items.getView(position - cells, convertView, parent);
            }
            // Recovers the column count used for the cells; headers is never empty here, since the
            // wrapper exists only when there are headers.
            int columns = cells / headers.size();
            // With 3 columns, position 4 is in row 1 and 4 % 3 = 1 means a spacer, while position
            // 3 returns row 1's frame itself.
            final FrameLayout row = headerRows.get(position / columns);
            if (position % columns == 0) {
                return row;
            }
            // the other cells of a header row only hold its height
            return new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // The spacer takes the width it is offered and the header frame's measured
                    // height, so the row's other cells line up with the header.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), row.getMeasuredHeight());
                }
            };
        }
    }
}
