/*
 * Fetches apps related to the given app ID, plus location and the common parameters.
 */
package com.dradenix.http.appstore;

public class RelatedAppsRequest extends AppStoreRequest {
    public RelatedAppsRequest(String appid, int location) {
        super("appstore/getrevapps");
        this.addParam("Location", location);
        this.addParam("AppId", appid);
        this.addCommonParams();
    }
}
