/*
 * Searches users by keyword, one numbered page at a time.
 */
package com.dradenix.http.ugc;

/**
 * 筛选用户
 */

public class SearchUserRequest extends BaseUgcRequest {

	public SearchUserRequest(String wordKey, int pageNO, int pageSize, boolean isReload) {
		super("sns/json/account/search_user");
		addParam("key_word", wordKey);
		// A reload always asks for page 1; otherwise pageNO is sent.
		if (isReload) {
			addParam("page_no", 1);
		}
		else {
			addParam("page_no", pageNO);
		}
		addParam("page_size", pageSize);

	}
}
