/*
 * Likes or unlikes a picture; likeStatus is sent as type and selects which.
 */
package com.dradenix.http.ugc;

/**
 * 赞或取消赞
 */

public class LikePictureRequest extends BaseUgcRequest {

	public LikePictureRequest(String pictureID, String likeStatus) {
		super("sns/json/liveview/new_like");
		addParam("source_id", pictureID);
		addParam("type", likeStatus);
	}
}
