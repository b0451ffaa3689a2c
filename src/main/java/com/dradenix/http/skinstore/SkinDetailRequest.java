package com.dradenix.http.skinstore;

/**
 * The details of one skin.
 */
public class SkinDetailRequest extends SkinStoreBaseRequest {

    public SkinDetailRequest(String skinId) {
        super("skin/SkinDetail");
        addParam("SkinID", skinId);
    }
}
