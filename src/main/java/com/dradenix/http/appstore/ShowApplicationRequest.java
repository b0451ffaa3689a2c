/*
 * Reports that an application was shown, by ID and integer channel ID, plus location and the
 * common parameters.
 */
package com.dradenix.http.appstore;

public class ShowApplicationRequest extends AppStoreRequest {
    public ShowApplicationRequest(String id, int channid, int location) {
        super("appbind/application/showApplication.do");
        this.addParam("Location", location);
        this.addParam("id", id);
        this.addParam("channelId", channid);
        this.addCommonParams();
    }
}
