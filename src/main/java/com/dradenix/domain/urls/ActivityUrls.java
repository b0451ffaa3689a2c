/*
 * Provides a single constant endpoint string for fetching the activity center list.
 */
package com.dradenix.domain.urls;

public class ActivityUrls extends BaseUrls {

    /**
     * 获取活动中心列表
     */
    public String getActivityCenterListUrl() {
        return "http://sci.api.service.example/appsci/json/activity_center/activityCenterList";
    }
}
