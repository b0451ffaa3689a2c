/*
 * Receives either a loaded list of apps or the exception that stopped loading.
 */
package com.dradenix.mjappstore.callback;

import com.dradenix.mjappstore.data.AppInfo;

import java.util.List;

public interface AppListCallback {
	public void onSuccess(List<AppInfo> appInfos);
	
	public void onFailure(Exception e);
}
