package com.dradenix.http.skinstore;

/**
 * Skins whose name holds a text, from one rank to another, for a screen size.
 */
public class SkinSearchRequest extends SkinStoreBaseRequest {

    public SkinSearchRequest(int from, int to, String name, int width, int height) {
        super("skin/SkinSearch");
        addParam("From", from);
        addParam("To", to);
        addParam("SkinName", name);
        addParam("Width", width);
        addParam("Height", height);
    }
}
