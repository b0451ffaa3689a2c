/*
 * Builds the join-user list request for a square, fetching twenty users at a time with a
 * caller-supplied cursor and page_past.
 */
package com.dradenix.http.community;

/**
 * 广场参与用户列表请求类
 */

public class SquareJoinUserListRequest extends MqnBaseRequest {
	
	public SquareJoinUserListRequest(long squareId, String pageCursor, int pagePast) {
		super("square/json/get_joinuser_list");
		addParam("square_id", squareId);
		addParam("page_past", pagePast);
		addParam("page_cursor", pageCursor);
		addParam("page_length", 20);            // 每次拉去数量
	}
	
}
