/*
 * Posts comment text for a picture, also sending commentID as comment_id; each value is passed
 * through unchanged.
 */
package com.dradenix.http.ugc;

/**
 * 跟帖评论
 */

public class AddCommentRequest extends BaseUgcRequest {

	public AddCommentRequest(String pictureID,String commentID,String content) {
		super("sns/json/liveview/new_comment");
		addParam("picture_id", pictureID);
		addParam("comment_id", commentID);
		addParam("comment", content);


	}
}
