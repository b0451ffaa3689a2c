/*
 * Requests a page of feedback messages; the page length is passed as a string.
 */
package com.dradenix.http.ugc;

/**
 * 意见反馈列表
 */

public class FeedbackListRequest extends BaseUgcRequest {

    public FeedbackListRequest(String pageLength, boolean isReload, String cursor) {
        super("sns/json/feedback/get");
        addParam("page_length", pageLength);
        // A reload omits the cursor and sends page_past "0"; otherwise the cursor goes with "1".
        if (isReload) {
            addParam("page_past", "0");
        } else {
            addParam("page_cursor", cursor);
            addParam("page_past", "1");
        }
    }
}
