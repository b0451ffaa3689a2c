/*
 * Requests one page of ad entries, sent form-encoded through AdminRequest, with fixed source and
 * appid values.
 */
package com.dradenix.http.admin;

public class AdPageRequest extends AdminRequest {
    public AdPageRequest(int page, int size) {
        super("Api/AdPageResult");

        addParam("source", "VendorBanner");
        addParam("appid", "YOUR_APP_ID");
        // Page and size come from the caller and go in unchanged.
        addParam("page", page);
        addParam("size", size);
    }
}
