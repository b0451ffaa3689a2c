/*
 * Builds a cursor-paged request for recommended squares; the caller supplies page_past, page
 * length and the cursor from its own paging state.
 */
package com.dradenix.http.community;

public class RecommendSquareListRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.RecommendSquareListRequest.class.getSimpleName();

	public RecommendSquareListRequest(int pagePast, int pageLength, String pageCursor) {
		super("square/json/get_recommend_list");
		addParam("page_past", pagePast);
		addParam("page_length", pageLength);
		addParam("page_cursor", pageCursor);
	}
}
