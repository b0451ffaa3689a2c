package com.dradenix.http.idx;

import com.dradenix.http.msg.data.ImageInfo;

/**
 * Comments a life-index topic, or replies to a comment (replyId, else 0), with an uploaded image
 * path when one was chosen (null otherwise: the key is then left out).
 */
public class AddCommentRequest extends IdxBaseRequest {

    public AddCommentRequest(long topicId, long replyId, String comment, ImageInfo image, String imagePath) {
        super("idx/json/comment/add");
        addParam("topic_id", topicId);
        addParam("comment_id", replyId);
        addParam("comment", comment);
        addParam("img_path", imagePath);
    }
}
