/*
 * Builds the forum tag request; forum id goes as an int and coterie id as a string.
 */
package com.dradenix.http.community;

public class ForumTagRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.ForumTagRequest.class.getSimpleName();

	public ForumTagRequest(int forumId, String coterieId) {
		super("forum/json/get_tag");
		addParam("forum_id", forumId);
		addParam("coterie_id", coterieId);
	}
}
