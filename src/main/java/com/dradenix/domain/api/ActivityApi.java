/*
 * Fetches the activity center list by sending a JSON request to the URL from its ActivityUrls
 * field and handing the ActivityResult to the listener.
 */
package com.dradenix.domain.api;

import com.dradenix.domain.entity.ActivityResult;
import com.dradenix.domain.urls.ActivityUrls;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.request.HttpCallback;

public class ActivityApi extends HttpRequestBase {

	ActivityUrls api = new ActivityUrls();

	/**
	 * Api 获取活动列表
	 * 
	 * @param listener
	 * @throws MJIOException
	 */
	public void fetchActivities(HttpCallback<ActivityResult> listener)
			throws MJIOException {
		requestJson(api.getActivityCenterListUrl(), listener);
	}
}
