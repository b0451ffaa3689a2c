package com.dradenix.http.idx;

/**
 * A page of a life-index topic's comments ({rc, comment_number, page_cursor, comment_list}); the
 * first page (first true) has an empty cursor.
 */
public class TopicCommentListRequest extends IdxBaseRequest {

    public TopicCommentListRequest(String topicId, boolean first, int pageLength, String pageCursor) {
        super("idx/json/comment/list");
        addParam("topic_id", topicId);
        addParam("page_past", first ? 0 : 1);
        addParam("page_length", pageLength);
        addParam("page_cursor", pageCursor);
    }
}
