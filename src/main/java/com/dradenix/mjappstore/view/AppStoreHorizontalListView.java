/*
 * Fills one horizontal LinearLayout, the scroll view's single child, with every view an adapter
 * makes; each setAdapter call rebuilds the row.
 */
package com.dradenix.mjappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of an adapter's views (the app detail's screenshots).
 */
public class AppStoreHorizontalListView extends HorizontalScrollView {
	private final LinearLayout row;

	public AppStoreHorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAdapter(BaseAdapter adapter) {
		row.removeAllViews();
		// All items are created at once with no view recycling, so the row holds one live view per
		// item.
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
	}
}
