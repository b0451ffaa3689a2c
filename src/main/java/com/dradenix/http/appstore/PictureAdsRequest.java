/*
 * Fetches picture ads for a tab and location, plus the common parameters.
 */
package com.dradenix.http.appstore;

public class PictureAdsRequest extends AppStoreRequest {
    public PictureAdsRequest(int tab, int location) {
        super("appstore/getpictureads");
        this.addParam("Location", location);
        this.addParam("Tab", tab);
        this.addCommonParams();
    }
}
