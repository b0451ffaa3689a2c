/*
 * Reports that an application download finished, by ID and integer channel ID, plus location and
 * the common parameters.
 */
package com.dradenix.http.appstore;

public class DownloadCompleteApplicationRequest extends AppStoreRequest {
    public DownloadCompleteApplicationRequest(String id, int channid,
                                              int location) {
        super("appbind/application/downLoadCompleteApplication.do");
        this.addParam("Location", location);
        this.addParam("id", id);
        this.addParam("channelId", channid);
        this.addCommonParams();
    }

}
