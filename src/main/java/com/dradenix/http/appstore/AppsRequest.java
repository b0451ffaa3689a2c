/*
 * Fetches a page of apps using a paging token, page size, category and location, plus the common
 * parameters.
 */
package com.dradenix.http.appstore;

public class AppsRequest extends AppStoreRequest {
    public AppsRequest(String token, int pagesize, int category, int location) {
        super("appstore/getapps");
        this.addParam("Location", location);
        this.addParam("Token", token);
        this.addParam("PageSize", pagesize);
        this.addParam("Category", category);
        this.addCommonParams();
    }

}
