/*
 * Reports an application install by ID and a channel ID that is passed as a string, plus the
 * common parameters.
 */
package com.dradenix.http.appstore;

public class InstallApplicationRequest extends AppStoreRequest {
    public InstallApplicationRequest(String id, String channid, int location) {
        super("appbind/application/installApplication.do");
        this.addParam("Location", location);
        this.addParam("id", id);
        this.addParam("channelId", channid);
        this.addCommonParams();
    }

}
