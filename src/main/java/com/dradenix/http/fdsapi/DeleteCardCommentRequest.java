/*
 * Builds the card/comment/del request from any CommentImpl, whether a top-level comment or a
 * reply. feed_id is sent only when positive.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.FeedComment;

public class DeleteCardCommentRequest extends FdsBaseRequest {

    public DeleteCardCommentRequest(FeedComment.CommentImpl commentRequest) {
        super("card/comment/del");
        addParam("comment_id", commentRequest.getId());
        if (commentRequest.getFeedId() > 0) {
            addParam("feed_id", commentRequest.getFeedId());
        }
        // Comment.getSourceId() always returns 0, so only replies with a positive source_id send
        // it.
        if (commentRequest.getSourceId() > 0) {
            addParam("source_id", commentRequest.getSourceId());
        }
    }
}
