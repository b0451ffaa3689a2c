/*
 * Asks card/getArticleRecommend for articles related to one feed item, passing its category and
 * recommendation JSON.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.tool.DeviceUtil;

public class ArticleRecommendRequest extends FdsBaseRequest {
    public ArticleRecommendRequest(long feedId, long feedCategory, String recJson) {
        super("card/getArticleRecommend");
        addParam("feed_id", feedId);
        addParam("feed_category", feedCategory);
        addParam("rec_json", recJson);
        // Sends 1 when DeviceUtil.supportsWebp() is true, otherwise 0.
        addParam("is_webp", DeviceUtil.supportsWebp() ? 1 : 0);
    }
}
