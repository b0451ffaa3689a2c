/*
 * Builds the forum API request for the banner list, scoped by coterie, forum and a numeric type.
 */
package com.dradenix.http.community;

public class BannerListRequest extends MqnBaseRequest {
	public BannerListRequest(String coterie_id, int forum_id, int type) {
		super("banner/json/list_banner");
		addParam("forum_id", forum_id);
		addParam("coterie_id", coterie_id);
		addParam("type", type);
	}
}
