/*
 * Applies the same parameter rules as DeleteCardCommentRequest but targets the comment/del path
 * instead of card/comment/del.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedComment;

public class DeleteCommentRequest extends FdsBaseRequest {

    public DeleteCommentRequest(FeedComment.CommentImpl commentRequest) {
        super("comment/del");
        addParam("comment_id", commentRequest.getId());
        // A feed id of zero or less leaves feed_id out.
        if (commentRequest.getFeedId() > 0) {
            addParam("feed_id", commentRequest.getFeedId());
        }
        if (commentRequest.getSourceId() > 0) {
            addParam("source_id", commentRequest.getSourceId());
        }
    }
}
