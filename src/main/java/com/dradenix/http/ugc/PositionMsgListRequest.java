/*
 * Requests the first five messages of one category, sending position as an int and no cursor.
 */
package com.dradenix.http.ugc;

/**
 * 按类别获取消息列表
 */

public class PositionMsgListRequest extends BaseUgcRequest {

    public PositionMsgListRequest(int position) {
        super("sns/json/profile/msg/get");
        addParam("position", position);
        addParam("page_past", 0);
        addParam("page_length", 5);
    }
}
