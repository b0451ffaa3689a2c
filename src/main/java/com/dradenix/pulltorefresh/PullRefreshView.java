/*
 * Defines a view that reports refreshes to a listener and is told when refreshing finishes.
 */
package com.dradenix.pulltorefresh;

public interface PullRefreshView {
	void setOnRefreshListener(OnRefreshListener listener);
	void onRefreshComplete();
	public interface OnRefreshListener {
		void onRefresh();
		void onPullReset();
	}
}
