/*
 * Requests messages of the given type, sent as position; position and page length both go as
 * strings.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

/**
 * 获取消息列表
 */

public class MsgListRequest extends BaseUgcRequest {

    public MsgListRequest(String type, String cursor) {
        super("sns/json/profile/msg/get");
        addParam("position", type);
        // The page length is fixed at ten, so callers cannot change it.
        addParam("page_length", "10");
        // cursor为空，从最新消息下拉，否则从cursor代表的消息之后拉取
        if (TextUtils.isEmpty(cursor)) {
            addParam("page_past", "0");
        } else {
            addParam("page_cursor", cursor);
            addParam("page_past", "1");
        }
    }
}
