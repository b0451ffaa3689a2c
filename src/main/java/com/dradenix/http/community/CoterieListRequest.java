/*
 * Builds the coterie-list request for one forum, with type always sent as "1".
 */
package com.dradenix.http.community;

public class CoterieListRequest extends MqnBaseRequest {
	public CoterieListRequest(int forumId) {
		super("coterie/json/get_coterie_list");
		addParam("forum_id", forumId);
		addParam("type", "1");
	}
}
