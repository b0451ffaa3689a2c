/*
 * Builds the card/comment/add request that posts a comment, with optional picture and city, on a
 * feed item.
 */
package com.dradenix.http.fdsapi;

import android.text.TextUtils;

public class AddCardCommentRequest extends FdsBaseRequest {

    public AddCardCommentRequest(long feedId, long commentId, String comment, String picUrl, int picWidth, int picHeight, int cityId, String cityName) {
        super("card/comment/add");
        addParam("feed_id", feedId);
        addParam("comment", comment);
        addParam("pic_url", picUrl);
        addParam("pic_width", picWidth);
        addParam("pic_height", picHeight);
        // An id of zero or less leaves comment_id out of the request.
        if (commentId > 0) {
            addParam("comment_id", commentId);
        }
        // -1 means no city. Any other value, 0 included, is sent.
        if (cityId != -1) {
            addParam("city_id", cityId);
        }
        if (!TextUtils.isEmpty(cityName)) {
            addParam("city_name", cityName);
        }
    }
}
