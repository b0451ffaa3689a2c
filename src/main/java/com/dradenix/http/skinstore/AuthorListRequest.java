package com.dradenix.http.skinstore;

/**
 * The skin authors from one rank to another.
 */
public class AuthorListRequest extends SkinStoreBaseRequest {

    public AuthorListRequest(int from, int to) {
        super("skin/AuthorList");
        addParam("From", from);
        addParam("To", to);
    }
}
