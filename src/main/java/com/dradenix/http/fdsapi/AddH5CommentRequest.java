/*
 * Builds the comment/add request for commenting on a web page identified by its URL rather than a
 * feed id, with optional picture and city.
 */
package com.dradenix.http.fdsapi;

import android.text.TextUtils;

public class AddH5CommentRequest extends FdsBaseRequest {

    public AddH5CommentRequest(String h5Url, long commentId, String comment, String picUrl, int picWidth, int picHeight, int cityId, String cityName) {
        super("comment/add");

        addParam("h5_url", h5Url);
        // Unlike the card variant, comment_id is sent even when it is zero or negative.
        addParam("comment_id", commentId);
        addParam("comment", comment);
        addParam("pic_url", picUrl);
        addParam("pic_width", picWidth);
        addParam("pic_height", picHeight);
        // City fields keep the card rule: -1 or an empty name leaves them out.
        if (cityId != -1) {
            addParam("city_id", cityId);
        }
        if (!TextUtils.isEmpty(cityName)) {
            addParam("city_name", cityName);
        }
    }
}
