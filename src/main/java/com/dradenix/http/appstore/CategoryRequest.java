/*
 * Fetches categories of the given type for a location, plus the common parameters.
 */
package com.dradenix.http.appstore;

public class CategoryRequest extends AppStoreRequest {
    public CategoryRequest(int categorytype, int location) {
        super("appstore/getcategory");
        this.addParam("Location", location);
        this.addParam("CategoryType", categorytype);
        this.addCommonParams();
    }
}
