/*
 * Fetches tabs for a visit position, which is passed as topic, plus location and the common
 * parameters.
 */
package com.dradenix.http.appstore;

public class TabsRequest extends AppStoreRequest {
    public TabsRequest(String topic, int location) {
        super("appstore/gettabs");
        this.addParam("Location", location);
        this.addParam("VisitPosition", topic);
        this.addCommonParams();
    }
}
