package com.dradenix.mjappstore.data;

import java.util.List;

/**
 * An app's detail (AppDetailRequest's "data"): the fields of a list entry (AppInfo, whose refreshState
 * gives the install state) with its screenshots and full description.
 */
public class AppDetailInfo extends AppInfo {
	private List<AppDetailImage> img;
	private String description;

	public List<AppDetailImage> getImg() {
		return img;
	}

	public String getDescription() {
		return description;
	}

	public String getPkgname() {
		return getPkgName();
	}
}
