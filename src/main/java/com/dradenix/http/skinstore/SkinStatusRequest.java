package com.dradenix.http.skinstore;

/**
 * Whether the user may use a skin (bought, free ...).
 */
public class SkinStatusRequest extends SkinStoreBaseRequest {

    public SkinStatusRequest(String skinId, String ug) {
        super("skin/SkinStatus");
        addParam("SkinID", skinId);
        addParam("UG", ug);
    }
}
