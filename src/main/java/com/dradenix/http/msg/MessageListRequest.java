/*
 * Requests one page of up to ten messages for a city from the SNS message list path.
 */
package com.dradenix.http.msg;

public class MessageListRequest extends SnsRequest {

    public MessageListRequest(long lastTimestamp, int cityId) {
        super("messagenew/json/messageList");
        addParam("cityId", cityId);
        // A zero timestamp leaves lastTimestamp out of the request entirely instead of sending 0.
        if (lastTimestamp != 0) {
            addParam("lastTimestamp", lastTimestamp);
        }
        this.addParam("pageSize", 10);
    }
}
