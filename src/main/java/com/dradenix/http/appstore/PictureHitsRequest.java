/*
 * Reports a picture-ad hit with ad name, order ID, tab, category and location, plus the common
 * parameters.
 */
package com.dradenix.http.appstore;

public class PictureHitsRequest extends AppStoreRequest {
    public PictureHitsRequest(String adName, String id, int tab, int category,
                              int location) {
        super("appstore/picturehits");
        this.addParam("Location", location);
        // The id argument is sent under the Order key.
        this.addParam("Order", id);
        this.addParam("TabId", tab);
        this.addParam("CategoryId", category);
        this.addParam("AdName", adName);
        this.addCommonParams();
    }

}
