/*
 * Fetches details for one app by ID and location, then appends the common parameters.
 */
package com.dradenix.http.appstore;

public class AppDetailRequest extends AppStoreRequest {
    public AppDetailRequest(String appid, int location) {
        super("appstore/getappdetail");
        this.addParam("Location", location);
        this.addParam("AppId", appid);
        this.addCommonParams();
    }
}
