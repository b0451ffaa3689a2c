package com.dradenix.mjappstore.data;

import com.dradenix.imageview.RemoteImageView;

/**
 * One page of the top banner pager: the banner's image view, which HeaderBannerAdapter adds to the pager.
 */
public class AppStoreHeaderData {
	public Object headerObject;

	public AppStoreHeaderData(RemoteImageView headerObject) {
		this.headerObject = headerObject;
	}
}
