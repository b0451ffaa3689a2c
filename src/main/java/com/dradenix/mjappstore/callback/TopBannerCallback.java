/*
 * Receives either a loaded list of top banners or the exception that stopped loading.
 */
package com.dradenix.mjappstore.callback;

import com.dradenix.mjappstore.data.TopBannerInfo;

import java.util.List;

public interface TopBannerCallback {
	public void onSuccess(List<TopBannerInfo> infos);
	
	public void onFailure(Exception e);
}
