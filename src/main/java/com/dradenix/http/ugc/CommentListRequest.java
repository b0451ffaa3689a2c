/*
 * Requests a page of comments on a picture, with position sent as given.
 */
package com.dradenix.http.ugc;

/**
 * 跟帖评论列表
 */

public class CommentListRequest extends BaseUgcRequest {

    public CommentListRequest(int position, String picture_id, int pageSize, String index, boolean isReload) {
        super("sns/json/liveview/get_comment");
        addParam("position", position);
        addParam("picture_id", picture_id);
        addParam("page_length", pageSize);
        // Here page_past goes as a string; a reload omits the cursor, otherwise index is the
        // cursor to continue from.
        if (isReload) {
            addParam("page_past", "0");
        } else {
            addParam("page_past", "1");
            addParam("page_cursor", index);
        }
    }
}
