/*
 * Deletes one comment, identified by both the picture id and the comment id.
 */
package com.dradenix.http.ugc;

/**
 * 删除跟帖评论
 */

public class DeleteCommentRequest extends BaseUgcRequest {

	public DeleteCommentRequest(String pictureID, String commentID) {
		super("sns/json/liveview/del_comment");
		addParam("picture_id", pictureID);
		addParam("comment_id", commentID);
	}
}
