/*
 * Sends a praise for one skin author, naming the author both by name (AuthorName) and by id
 * (AuthorID).
 */
package com.dradenix.http.skinstore;

/**
 * Praises a skin author.
 */
public class AuthorPraiseRequest extends SkinStoreBaseRequest {

    public AuthorPraiseRequest(String authorName, int authorId) {
        super("skin/AuthorPraise");
        addParam("AuthorName", authorName);
        addParam("AuthorID", authorId);
    }
}
