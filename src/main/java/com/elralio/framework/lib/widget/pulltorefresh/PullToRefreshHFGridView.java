/*
 * Gives pull-to-refresh around a GridView that can hold full-width header and footer rows. The
 * grid wraps whatever adapter it is given. The wrapper lays out positions as header rows first,
 * then the real items padded to a whole row, then footer rows, each taking cols() cells. Adding a
 * header or footer, or changing the column count, notifies the wrapper so the grid rebuilds.
 * Changes in the wrapped adapter are forwarded the same way.
 */
package com.elralio.framework.lib.widget.pulltorefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh around a grid that takes header and footer rows.
 */
public class PullToRefreshHFGridView extends PullToRefreshAdapterViewBase<PullToRefreshHFGridView.GridViewWithHeaderAndFooter> {

    public PullToRefreshHFGridView(Context context) {
        super(context);
    }

    public PullToRefreshHFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        return new GridViewWithHeaderAndFooter(context, attrs);
    }

    /**
     * GridView whose header and footer views each fill a whole row: the adapter is wrapped so a
     * header or footer takes the first cell of its row (measured at the grid's full width) and the
     * other cells of that row, like the cells after the last item, are empty and invisible.
     */
    public static class GridViewWithHeaderAndFooter extends GridView {

        /**
         * Kept in the order added; each entry takes exactly one row of the grid.
         */
        private final List<FullRow> headers = new ArrayList<FullRow>();
        private final List<FullRow> footers = new ArrayList<FullRow>();
        /**
         * Set by setNumColumns and 0 until then, in which case cols() asks the grid.
         */
        private int columns;
        private Wrapper wrapper;

        public GridViewWithHeaderAndFooter(Context context) {
            super(context);
        }

        public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void addHeaderView(View v) {
            // Headers carry no data and are never selectable; one added before setAdapter is
            // picked up when the wrapper is created.
            headers.add(new FullRow(v, null, false));
            changed();
        }

        public void addFooterView(View v, Object data, boolean isSelectable) {
            footers.add(new FullRow(v, data, isSelectable));
            changed();
        }

        @Override
        public void setNumColumns(int numColumns) {
            super.setNumColumns(numColumns);
            // Records the count for cols() and refreshes the wrapper so row boundaries are
            // recomputed.
            columns = numColumns;
            changed();
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            // A null adapter clears the wrapper, so later header and footer changes notify
            // nothing.
            wrapper = adapter == null ? null : new Wrapper(adapter);
            super.setAdapter(wrapper);
        }

        private void changed() {
            if (wrapper != null) {
                wrapper.notifyDataSetChanged();
            }
        }

        private int cols() {
            // Prefers the count from setNumColumns, then the grid's own, and never returns less
            // than 1 so the position arithmetic never divides by zero.
            int n = columns > 0 ? columns : getNumColumns();
            return n > 0 ? n : 1;
        }

        /**
         * Holds one header or footer view along with its data and selectable flag; getView returns
         * this same instance each time for its row.
         */
        private class FullRow extends FrameLayout {
            final Object data;
            final boolean selectable;

            FullRow(View v, Object data, boolean selectable) {
                super(v.getContext());
                this.data = data;
                this.selectable = selectable;
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                // Copies the view's own layout params into frame params, defaulting to full width
                // and wrap-content height.
                addView(v, lp == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                        : new LayoutParams(lp));
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                GridViewWithHeaderAndFooter grid = GridViewWithHeaderAndFooter.this;
                // Measures at the grid's inner width rather than one column's width, so the view
                // spans the row. For example, a 1080 px grid with 24 px padding on each side gives
                // exactly 1032. Before the grid has a width, the incoming spec is kept.
                int full = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
                if (full > 0) {
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(full, MeasureSpec.EXACTLY);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }

        /** An empty cell as tall as the cell before it in its row, so the row keeps that height. */
        private static class EmptyCell extends View {
            EmptyCell(Context context) {
                super(context);
                setVisibility(INVISIBLE);
            }

            @Override
            public boolean isLayoutRequested() {
                forceLayout();
                return true;
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                ViewGroup p = (ViewGroup) getParent();
                int i = p == null ? -1 : p.indexOfChild(this);
                // Takes the height of the preceding child in the parent; the first child or a
                // detached cell gets 0.
                int h = i > 0 ? p.getChildAt(i - 1).getMeasuredHeight() : 0;
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h);
            }
        }

        private class Wrapper extends BaseAdapter {
            final ListAdapter adapter;

            Wrapper(ListAdapter adapter) {
                this.adapter = adapter;
                // Forwards the wrapped adapter's changes so the grid refreshes when the real data
                // changes.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            int headerCells() {
                // For example, 2 headers in 3 columns take positions 0 to 5.
                return headers.size() * cols();
            }

            int itemCells() {
                int c = cols();
                // Rounds the item count up to whole rows, so footers start on a fresh row; 7 items
                // in 3 columns give (7+2)/3*3 = 9, and positions 7 and 8 of that block are empty
                // cells.
                return (adapter.getCount() + c - 1) / c * c;
            }

            /** The position in the wrapped adapter, or -1 for a header, footer or empty cell. */
            int item(int position) {
                // Shifts the position past the header rows and rejects the padding cells after the
                // last item.
                int p = position - headerCells();
                return p >= 0 && p < adapter.getCount() ? p : -1;
            }

            /** The header or footer whose row starts at this position, or null. */
            FullRow row(int position) {
                // Only the first cell of a row can hold a header or footer. For example, with 1
                // header, 3 columns and 7 items, position 0 is the header, 1 and 2 are empty, and
                // 3 to 11 are items. Position 12 gives f = 12 - 3 - 9 = 0, which is footer 0.
                int c = cols();
                if (position % c != 0) {
                    return null;
                }
                if (position < headerCells()) {
                    return headers.get(position / c);
                }
                int f = position - headerCells() - itemCells();
                return f >= 0 ? footers.get(f / c) : null;
            }

            @Override
            public int getCount() {
                // For example, 1 header, 7 items, 1 footer and 3 columns give 3 + 9 + 3 = 15
                // positions.
                return headerCells() + itemCells() + footers.size() * cols();
            }

            @Override
            public Object getItem(int position) {
                int i = item(position);
                FullRow row = row(position);
                return i >= 0 ? adapter.getItem(i) : row != null ? row.data : null;
            }

            @Override
            public long getItemId(int position) {
                int i = item(position);
                return i >= 0 ? adapter.getItemId(i) : -1;
            }

            @Override
            public boolean hasStableIds() {
                return adapter.hasStableIds();
            }

            @Override
            public boolean areAllItemsEnabled() {
                // Empty cells, and headers and footers that are not selectable, are disabled, so
                // not every position is enabled.
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                int i = item(position);
                FullRow row = row(position);
                return i >= 0 ? adapter.isEnabled(i) : row != null && row.selectable;
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                int i = item(position);
                // Headers, footers and empty cells use IGNORE_ITEM_VIEW_TYPE so the grid never
                // recycles them into the wrapped adapter's views; this is why the view type count
                // is just the wrapped adapter's.
                return i >= 0 ? adapter.getItemViewType(i) : IGNORE_ITEM_VIEW_TYPE;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                int i = item(position);
                if (i >= 0) {
                    return adapter.getView(i, convertView, parent);
                }
                FullRow row = row(position);
                // A new empty cell is created on each call for the non-first cells of header and
                // footer rows and for the padding after the last item.
                return row != null ? row : new EmptyCell(parent.getContext());
            }
        }
    }
}
