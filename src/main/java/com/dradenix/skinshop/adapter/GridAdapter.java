/*
 * Groups a flat list of items into rows for a list-style view, with a set number of cells in each
 * row. Each adapter position is one horizontal LinearLayout. getCount turns the subclass's
 * getItemCount into a row count, and getView either builds a new row or rebinds a recycled one.
 * Each cell gets an equal share of the parent's width. Cell clicks go through dispatchItemClick
 * with the flat item index, not the row position.
 */
package com.dradenix.skinshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public abstract class GridAdapter extends BaseAdapter {

	private OnItemClickListener listener;

	private final Context context;

	/**
	 * Starts at 1. setColumnCount must get a positive value, because getView divides the parent
	 * width by it.
	 */
	private int columns;

	public GridAdapter(Context context) {
		this.context = context;
		this.columns = 1;
	}

	public static interface OnItemClickListener {
		public void onItemClick(View view, int position, long id);
	}

	/**
	 * Captures the flat item index when the row is bound, so a recycled cell gets a fresh index
	 * each time it is bound.
	 */
	private class PositionClickListener implements View.OnClickListener {
		private final int position;

		public PositionClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			dispatchItemClick(view, this.position);
		}
	}

	/**
	 * 分发条目点击事件
	 * @param view
	 * @param position
	 */
	private void dispatchItemClick(View view, int position) {
		// Does nothing when no listener is set. The id comes from getItemId for the flat index.
		if (this.listener != null) {
			long id = getItemId(position);
			this.listener.onItemClick(view, position, id);
		}
	}

	/**
	 * 获取列数
	 * @return
	 */
	public final int getColumnCount() {
		return this.columns;
	}

	public final void setColumnCount(int columns) {
		this.columns = columns;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// Float division keeps a partial last row. For example, 7 items in 3 columns gives 2.33,
		// which rounds up to 3 rows.
		return (int) Math.ceil(getItemCount() * 1.0F / getColumnCount());
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int width = 0;

		// Any remainder is dropped: a width of 1000 over 3 columns gives 333 per cell.
		if (parent != null)
			width = parent.getWidth() / this.columns;
		else if (convertView != null) {
			width = convertView.getWidth() / this.columns;
		}
		LinearLayout row;
		if (convertView == null) {
			row = createRow(position, parent, width);
		} else {
			row = (LinearLayout) convertView;
			bindRow(position, parent, row, width);
		}
		return row;
	}

	private LinearLayout createRow(int position, ViewGroup parent, int width) {
		LinearLayout row = new LinearLayout(this.context);
		row.setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < this.columns; i++) {
			// For example, row 2 with 3 columns holds items 6, 7 and 8.
			int index = position * this.columns + i;
			View item;
			if (index < getItemCount()) {
				item = createItemView(index, null, parent);
				item.setVisibility(View.VISIBLE);
				createItemView(index, item, parent).setOnClickListener(new PositionClickListener(index));
			}
			else {
				// Stays INVISIBLE rather than GONE, so it still takes its width and keeps the
				// earlier cells aligned.
				item = new View(this.context);
				item.setVisibility(View.INVISIBLE);
			}

			row.addView(item);
			// Read after addView, because the row assigns default layout params to a child added
			// without any.
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.width = width;
			item.setLayoutParams(params);
		}

		return row;
	}

	private void bindRow(int position, ViewGroup parent, LinearLayout row, int width) {
		for (int i = 0; i < this.columns; i++) {
			int index = position * this.columns + i;
			View item = row.getChildAt(i);
			// A recycled row built with fewer columns lacks children, so blank views are added to
			// fill it.
			if (item == null) {
				item = new View(this.context);
				row.addView(item);
			}
			ViewGroup.LayoutParams params = item.getLayoutParams();
			params.width = width;
			item.setLayoutParams(params);
			if (index < getItemCount()) {
				item.setVisibility(View.VISIBLE);
				item  = createItemView(index, item, parent);
				item.setOnClickListener(new PositionClickListener(index));
			} else {
				item.setVisibility(View.INVISIBLE);
			}
		}
		// Drops surplus cells left over when the column count has shrunk.
		if (row.getChildCount() > this.columns) {
			row.removeViews(this.columns, row.getChildCount() - this.columns);
		}
	}

	protected abstract View createItemView(int position, View convertView, ViewGroup parent);

	public abstract int getItemCount();
}
