/*
 * Builds a paged forum topic-list request from a page number and page length, and also reports
 * whether this device can decode WebP images.
 */
package com.dradenix.http.community;

import com.dradenix.tool.DeviceUtil;

public class ForumTopicListRequest extends MqnBaseRequest {
	private static final String TAG = ForumTopicListRequest.class.getSimpleName();

	public ForumTopicListRequest(int page_no, int page_length, String forum_id, int type) {
		super("forum/json/get_topic_list");
		addParam("page_no", page_no);
		addParam("page_length", page_length);
		addParam("forum_id", forum_id);
		addParam("type", type);
        // The flag is sent as 1 when DeviceUtil reports WebP support and as 0 otherwise.
        boolean isSupportWebp = DeviceUtil.isSupportWebp();
        addParam("is_webp", isSupportWebp ? 1 : 0);
	}
}
