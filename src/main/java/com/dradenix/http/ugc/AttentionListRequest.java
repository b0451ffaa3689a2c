/*
 * Requests one page of the follow list for snsId.
 */
package com.dradenix.http.ugc;

/**
 * 关注列表
 */
public class AttentionListRequest extends BaseUgcRequest {
    public AttentionListRequest(String time_stamp, int page_length, String snsId, boolean isReload) {
        super("sns/json/attentionfans/attention_list");
        // A reload asks for the first page with page_past 0; otherwise time_stamp becomes
        // page_cursor with page_past 1.
        if (isReload) {
            addParam("page_past", 0);
        } else {
            addParam("page_past", 1);
            addParam("page_cursor", time_stamp);
        }
        addParam("page_length", page_length);
        addParam("snsId", snsId);
    }
}
