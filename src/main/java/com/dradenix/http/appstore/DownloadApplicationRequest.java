/*
 * Reports an application download by ID and integer channel ID, plus location and the common
 * parameters.
 */
package com.dradenix.http.appstore;

public class DownloadApplicationRequest extends AppStoreRequest {
    public DownloadApplicationRequest(String id, int channid, int location) {
        super("appbind/application/downLoadApplication.do");
        this.addParam("Location", location);
        this.addParam("id", id);
        this.addParam("channelId", channid);
        this.addCommonParams();
    }

}
