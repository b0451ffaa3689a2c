/*
 * Builds the request for one forum's homepage info, keyed by forum id.
 */
package com.dradenix.http.community;

public class ForumHomepageRequest extends MqnBaseRequest {

	public ForumHomepageRequest(String forumId) {
		super("forum/json/get_homepage_info");
		addParam("forum_id", forumId);
	}

}
