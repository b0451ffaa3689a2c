/*
 * Holds the feed-manager layout found inside an inflated card; ViewCache stores it as that card's
 * tag.
 */
package com.dradenix.mjweather.feed.cache;

import android.view.View;

public class ManagerCardHolder {
	public View root;
}
