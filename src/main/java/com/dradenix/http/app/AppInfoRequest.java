/*
 * Fetches app info with a JSON body (the default kept by AppRequest), sending the caller's OS
 * version and the user ID from AppInfo2.
 */
package com.dradenix.http.app;

import com.dradenix.requestcore.AppInfo2;

public class AppInfoRequest extends AppRequest {
    public AppInfoRequest(String osVersion) {
        super("appstore/getvendorapp");
        this.addParam("AppId", "0");
        this.addParam("OsVersion", osVersion);
        this.addParam("Category", "2");
        this.addParam("UserId", AppInfo2.getUid());
    }

}
