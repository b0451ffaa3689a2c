/*
 * Reports a banner hit with banner ID, tab, category and location, plus the common parameters.
 */
package com.dradenix.http.appstore;

public class BannerHitsRequest extends AppStoreRequest {
    public BannerHitsRequest(String bannerid, String date, int tab,
                             int category, int location) {
        super("appstore/bannerhits");
        this.addParam("Location", location);
        this.addParam("BannerId", bannerid);
        // The date argument is sent under the AdName key.
        this.addParam("AdName", date);
        this.addParam("TabId", tab);
        this.addParam("CategoryId", category);
        this.addCommonParams();
    }

}
