/*
 * Callback that receives the full AdBlockingGroup once tab data is loaded.
 */
package com.dradenix.mjad.tab;

import com.dradenix.mjad.tab.data.AdBlockingGroup;

/**
 * 用作所有数据的回调
 */
public interface TabDataCallback {
	void onTabDataLoaded(AdBlockingGroup adData);
}
