/*
 * Builds the topic-image fetch request from a caller-supplied parameter map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class ImageRequest extends MqnBaseRequest {
	
	public ImageRequest(HashMap<String, String> params) {
		super("topicimage/json/get_image", params);
	}
}
