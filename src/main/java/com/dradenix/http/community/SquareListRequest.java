/*
 * Builds the square list request at twenty per page, with the caller supplying page_past and the
 * cursor for each page.
 */
package com.dradenix.http.community;

/**
 * 广场列表请求类
 */

public class SquareListRequest extends MqnBaseRequest {
	private static final String TAG = com.dradenix.http.community.SquareListRequest.class.getSimpleName();
	
	public SquareListRequest(int pagePast, String pageCursor) {
		super("square/json/get_square_list");
		addParam("page_length", 20);    // 每次请求数量
		addParam("page_past", pagePast);
		addParam("page_cursor", pageCursor);
	}
}
