/*
 * Sends the same path and parameters as DeleteCommentRequest, deleting a comment by picture and
 * comment id.
 */
package com.dradenix.http.ugc;

/**
 * 删除跟帖评论
 */
public class DeletePictureCommentRequest extends BaseUgcRequest {

    public DeletePictureCommentRequest(String pictureID, String commentID) {
        super("sns/json/liveview/del_comment");
        addParam("picture_id", pictureID);
        addParam("comment_id", commentID);
    }
}
