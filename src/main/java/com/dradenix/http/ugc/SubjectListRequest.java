/*
 * Requests a cursor-paged list of subjects.
 */
package com.dradenix.http.ugc;

/**
 * 话题标签列表
 */

public class SubjectListRequest extends BaseUgcRequest {

	public SubjectListRequest(String timeStamp, int pageSize, boolean isReload) {
		super("sns/json/liveview/subject/list");
		// A reload omits the cursor; later pages send timeStamp with page_past 1.
		if (isReload) {
			addParam("page_past", 0);
		}
		else {
			addParam("page_past", 1);
			addParam("page_cursor", timeStamp);
		}
		addParam("page_length", pageSize);
	}
}
