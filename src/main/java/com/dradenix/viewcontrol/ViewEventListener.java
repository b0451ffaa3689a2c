package com.dradenix.viewcontrol;

/**
 * The type parameter is not used by the single method onRefresh.
 */
public interface ViewEventListener<T> {
	/**
	 * Called to refresh the view.
	 */
	void onRefresh();
}
