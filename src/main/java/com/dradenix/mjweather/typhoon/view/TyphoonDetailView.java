/*
 * Contract for a detail screen: a loading indicator, refresh, list header views and the host
 * activity.
 */
package com.dradenix.mjweather.typhoon.view;

import android.app.Activity;
import android.view.View;

public interface TyphoonDetailView {
	void showLoading(boolean visible);

	void onRefresh();

	void addHeaderView(View headerView);

	Activity getHostActivity();
}
