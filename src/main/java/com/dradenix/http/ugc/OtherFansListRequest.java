/*
 * Requests a page of another user's fans, identified by otherSnsId.
 */
package com.dradenix.http.ugc;

/**
 * 查看他人的粉丝列表
 */
public class OtherFansListRequest extends BaseUgcRequest {

    public OtherFansListRequest(String time_stamp, int page_length, String otherSnsId, boolean isReload) {
        super("sns/json/attentionfans/other_fans_list");
        // A reload sends page_past 0 and no cursor; otherwise page_past 1 continues after
        // time_stamp.
        if (isReload) {
            addParam("page_past", 0);
        } else {
            addParam("page_past", 1);
            addParam("page_cursor", time_stamp);
        }
        addParam("page_length", page_length);
        addParam("otherSnsId", otherSnsId);
    }
}
