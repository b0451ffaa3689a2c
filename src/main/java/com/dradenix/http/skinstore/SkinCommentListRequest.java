/*
 * Fetches one page of a skin's comments, chosen by SkinID, PageIndex and PageSize.
 */
package com.dradenix.http.skinstore;

/**
 * One page of a skin's comments.
 */
public class SkinCommentListRequest extends SkinStoreBaseRequest {

    public SkinCommentListRequest(String skinId, String pageIndex, String pageSize) {
        super("skin/SkinCommentList");
        addParam("SkinID", skinId);
        // The paging values arrive as strings and go up as given.
        addParam("PageIndex", pageIndex);
        addParam("PageSize", pageSize);
    }
}
