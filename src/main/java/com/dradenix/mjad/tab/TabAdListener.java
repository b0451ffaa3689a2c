/*
 * Callbacks through which TabAdLoader delivers tab data and ad tab icons. It also uses them to
 * show or hide the top and bottom images and the page icons.
 */
package com.dradenix.mjad.tab;

import android.graphics.drawable.Drawable;

import com.dradenix.mjad.tab.data.AdBlockingGroup;

public interface TabAdListener {
	public void onTabAdReady(TabAdControl adData);

	public void onTabDataReady(AdBlockingGroup blockingGroup);

	public void refreshTabs();

	public void onTabAdsEmpty();

	public void setTopImage(String url);

	public void hideTopImage();

	public void setBottomImage(String url);

	public void hideBottomImage();

	public void setOtherPageIcon(Drawable drawable);

	public void setTimePageIcon(Drawable drawable);

	public void hideOtherIcon();

	public void hideTimePageIcon();
}
