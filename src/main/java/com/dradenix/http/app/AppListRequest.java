/*
 * Fetches the app list from the app host, overriding AppRequest's JSON default with a form body.
 */
package com.dradenix.http.app;

import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;
import com.dradenix.tool.preferences.ProcessPrefer;

public class AppListRequest extends AppRequest {
    /**
     * This path ends with "?", so the URL passed on carries that character before the builder adds
     * anything.
     */
    private static String path = "appstore/getvendorapp?";

    public AppListRequest() {
        super(path);
        this.addParam("AppId", "0");
        this.addParam("OsVersion", "");
        this.addParam("Category", "2");
        // The user ID here comes from ProcessPrefer, not from AppInfo2.
        String userId = new ProcessPrefer().getUserId();
        this.addParam("UserId", userId);
    }

    @Override
    protected RequestBuilder createMethod() {
        return new FormRequestBuilder();
    }
}
