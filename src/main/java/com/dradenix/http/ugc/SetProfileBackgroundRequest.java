/*
 * Updates the profile through set_info, sending only the new background URL.
 */
package com.dradenix.http.ugc;

/**
 * 修改背景图
 */

public class SetProfileBackgroundRequest extends BaseUgcRequest {
	
	public SetProfileBackgroundRequest(String backgroundUrl) {
		super("sns/json/profile/set_info");
		addParam("background_url", backgroundUrl);
	}
}
