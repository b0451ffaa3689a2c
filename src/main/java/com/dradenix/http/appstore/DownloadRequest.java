/*
 * Reports an app download with version code, category, mode and the app it came from, plus
 * location and the common parameters.
 */
package com.dradenix.http.appstore;

public class DownloadRequest extends AppStoreRequest {
    public DownloadRequest(int code, String appid, int category, String formid,
                           int mode, int location) {
        super("appstore/download");
        this.addParam("Location", location);
        this.addParam("Category", category);
        this.addParam("AppId", appid);
        this.addParam("VersionCode", code);
        this.addParam("Mode", mode);
        // The formid argument is sent under the FromAppId key.
        this.addParam("FromAppId", formid);
        this.addCommonParams();
    }

}
