/*
 * Builds the host-comment fetch request; the endpoint path is fixed and every parameter is taken
 * from the map.
 */
package com.dradenix.http.community;

import java.util.HashMap;

public class HostCommentRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.HostCommentRequest.class.getSimpleName();

	public HostCommentRequest(HashMap<String, String> params) {
		super("topiccomment/json/get_host_comment", params);
	}
}
