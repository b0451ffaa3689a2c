/*
 * Requests the unread message count for a city, with position fixed to "1".
 */
package com.dradenix.http.ugc;

/**
 * 未读消息数
 */
public class UnreadMsgCountRequest extends BaseUgcRequest {

    public UnreadMsgCountRequest(int cityId) {
        super("sns/json/profile/msg/unread");
        addParam("position", "1");
        addParam("city_id", cityId);
    }
}
