/*
 * Fetches banner ads for a tab and location, plus the common parameters.
 */
package com.dradenix.http.appstore;

public class BannerAdsRequest extends AppStoreRequest {
    public BannerAdsRequest(int tab, int location) {
        super("appstore/getbannerads");
        this.addParam("Location", location);
        this.addParam("Tab", tab);
        this.addCommonParams();
    }
}
