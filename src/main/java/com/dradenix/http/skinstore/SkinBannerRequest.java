package com.dradenix.http.skinstore;

/**
 * The banner of the skin store's discover page.
 */
public class SkinBannerRequest extends SkinStoreBaseRequest {

    public SkinBannerRequest() {
        super("skin/SkinBanner");
    }
}
