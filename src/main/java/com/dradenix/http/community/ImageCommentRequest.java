/*
 * Builds the image-comment fetch request with parameters copied from the caller's map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class ImageCommentRequest extends MqnBaseRequest {
	public ImageCommentRequest(HashMap<String, String> params) {
		super("topiccomment/json/get_image_comment", params);
	}
}
