/*
 * Requests the ranking categories for one city, sent as city_id.
 */
package com.dradenix.http.ugc;

/**
 * 拍客排行榜
 */

public class RankingCategoryRequest extends BaseUgcRequest {

	public RankingCategoryRequest(String cityID) {
		super("sns/json/liveview/ranking/new_category");
		addParam("city_id", cityID);
	}
}
