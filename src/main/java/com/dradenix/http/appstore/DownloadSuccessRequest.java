/*
 * Reports a successful app download with the same fields as DownloadRequest, sent to a separate
 * endpoint.
 */
package com.dradenix.http.appstore;

public class DownloadSuccessRequest extends AppStoreRequest {
    public DownloadSuccessRequest(int code, String appid, int category,
                                  String formid, int mode, int location) {
        super("appstore/downloadSuccess");
        this.addParam("Location", location);
        this.addParam("AppId", appid);
        this.addParam("Category", category);
        this.addParam("VersionCode", code);
        this.addParam("Mode", mode);
        // The formid argument is sent under the FromAppId key.
        this.addParam("FromAppId", formid);
        this.addCommonParams();
    }

}
