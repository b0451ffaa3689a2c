/*
 * Sends a user's feedback message with its location, an optional error log and city, and an image
 * URL.
 */
package com.dradenix.http.ugc;

import android.text.TextUtils;

import com.dradenix.http.ugc.bean.FeedBackSendMsg;

/**
 * 用户发送意见反馈
 */

public class NewFeedbackRequest extends BaseUgcRequest {

    public NewFeedbackRequest(FeedBackSendMsg newMsg) {
        super("sns/json/feedback/new_feedback");
        addParam("content", newMsg.getMsgContent());
        // Coordinates are formatted with Double.toString, so a zero location is sent as "0.0".
        addParam("longitude", Double.toString(newMsg.getLongitude()));
        addParam("latitude", Double.toString(newMsg.getLatitude()));
        // The error log and the city are added only when non-empty; img_url is always sent.
        if (!TextUtils.isEmpty(newMsg.getErrorLogPath())) {
            addParam("error_log", newMsg.getErrorLogPath());
        }
        if (!TextUtils.isEmpty(newMsg.getCityID())) {
            addParam("city_id", newMsg.getCityID());
        }
        addParam("img_url", newMsg.getImageUrl());
    }
}
