/*
 * Requests a page of one ranking category, sent as photo_rank_id.
 */
package com.dradenix.http.ugc;

/**
 * 拍客排行榜，分属性排名
 */

public class RankingDetailRequest extends BaseUgcRequest {

	public RankingDetailRequest(int categoryId, String nextIndex, int pageSize, boolean isReload) {
		super("sns/json/liveview/ranking/detail");
		// A reload starts with page_past 0; otherwise nextIndex is the cursor.
		if (isReload) {
			addParam("page_past", 0);
		}
		else {
			addParam("page_past", 1);
			addParam("page_cursor", nextIndex);
		}
		addParam("page_length", pageSize);
		addParam("photo_rank_id", categoryId);
	}
}
