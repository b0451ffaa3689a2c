/*
 * Builds the join-list request for one square's detail page; it pages by cursor alone, since
 * page_past is fixed at zero.
 */
package com.dradenix.http.community;

/**
 * 广场详情页参与用户列表请求类
 */

public class SquareDetailJoinListRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.SquareDetailJoinListRequest.class.getSimpleName();
	
	public SquareDetailJoinListRequest(long squareId, String pageCursor) {
		super("square/json/get_detail_joinlist");
		addParam("square_id", squareId);
		addParam("page_past", 0);
		addParam("page_cursor", pageCursor);
		addParam("page_length", 20);    // 每次拉去数量
	}
}
