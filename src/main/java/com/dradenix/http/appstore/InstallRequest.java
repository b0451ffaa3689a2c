/*
 * Reports an app install with its package name, app ID and location, plus the common parameters.
 */
package com.dradenix.http.appstore;

public class InstallRequest extends AppStoreRequest {
    public InstallRequest(String appid, String packName, int location) {
        super("appstore/install");
        this.addParam("Location", location);
        this.addParam("AppId", appid);
        this.addParam("PackageName", packName);
        this.addCommonParams();
    }

}
