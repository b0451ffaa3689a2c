package com.dradenix;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A GridView with header and footer views above and below its items, each one a full row.
 * Positions given to its listeners count the header rows' cells (numColumns per header).
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final Map<View, FullRow> rowCells = new HashMap<>();
    private ListAdapter original;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        resetAdapter();
    }

    public void addFooterView(View view) {
        footers.add(view);
        resetAdapter();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        ListAdapter previous = getAdapter();
        if (previous instanceof RowAdapter) {
            ((RowAdapter) previous).release();
        }
        original = adapter;
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    private void resetAdapter() {
        if (original != null) {
            setAdapter(original);
        }
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** Each header or footer takes a whole row: the view in the row's first cell, empty cells after it. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter items;
        private DataSetObserver observer;

        RowAdapter(ListAdapter items) {
            this.items = items;
            items.registerDataSetObserver(observer = new DataSetObserver() {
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

        void release() {
            items.unregisterDataSetObserver(observer);
        }

        private int itemCells() {
            int n = items.getCount();
            return (n + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        @Override
        public Object getItem(int position) {
            int p = position - headers.size() * columns();
            return p >= 0 && p < items.getCount() ? items.getItem(p) : null;
        }

        @Override
        public long getItemId(int position) {
            int p = position - headers.size() * columns();
            return p >= 0 && p < items.getCount() ? items.getItemId(p) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            int p = position - headers.size() * columns();
            return p >= 0 && p < items.getCount() && items.isEnabled(p);
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int p = position - headers.size() * columns();
            return p >= 0 && p < items.getCount() ? items.getItemViewType(p) : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headers.size() * columns();
            int p = position - headerCells;
            if (p >= 0 && p < items.getCount()) {
                return items.getView(p, convertView, parent);
            }
            View mate = position < headerCells ? headers.get(position / columns())
                    : p >= itemCells() ? footers.get((p - itemCells()) / columns()) : null;
            View row = position % columns() == 0 ? mate : null;
            // one cell per header or footer: the grid also asks for position 0 to measure, and a new
            // cell would take the header out of the one on screen
            FullRow cell = row == null ? null : rowCells.get(row);
            if (cell == null) {
                cell = new FullRow(getContext(), row, mate);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (row != null) {
                    rowCells.put(row, cell);
                }
            }
            return cell;
        }
    }

    /** A cell holding a header or footer at the grid's whole width (or an empty cell of its row). */
    private class FullRow extends FrameLayout {
        private final View mate;

        FullRow(Context context, View row, View mate) {
            super(context);
            this.mate = mate;
            if (row != null) {
                if (row.getParent() instanceof ViewGroup) {
                    ((ViewGroup) row.getParent()).removeView(row);
                }
                addView(row);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
            // an empty cell, its column wide, is as high as its row's header or footer: the grid starts the next row below the row's last cell
            if (getChildCount() == 0 && mate != null) {
                setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mate.getMeasuredHeight());
            }
        }
    }
}
