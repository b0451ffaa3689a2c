/*
 * Response holding a list of recommended feed items. Each item carries text, icon and banner
 * images with sizes, counters, typed extra fields, an image list and recommendation JSON.
 */
package com.dradenix.http.fdsapi.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class SimilarRecommendList extends BaseResponse {

    /**
     * Initialized empty, so a response with no list assigned yields an empty list rather than
     * null.
     */
    public ArrayList<Item> list = new ArrayList<>();

    public class Item implements Serializable{

        public long feed_id;
        public String feed_title;
        public String feed_desc;
        public String full_icon_url;//全路径
        public int icon_width;
        public int icon_height;
        public String icon_url;
        public String full_feed_url;//全路径
        public String feed_url;
        public int feed_type;
        public int feed_category;
        public String full_banner_url;//全路径
        public String banner_url;
        public int banner_width;
        public int banner_height;
        public int browse_number;//浏览次数
        public int praise_number;//点赞次数
        public int comment_number;//评论次数
        public long publish_time;
        /**
         * Typed extra fields. The feed_expand string below carries a separate string form.
         */
        public Expand expand;
        /**
         * ArticleRecommendRequest and CardDetailRequest both send a parameter under this same
         * rec_json key.
         */
        public String rec_json;
        public String source;//来源
        public String tag_new;
        public long create_time;//创建时间
        public ArrayList<Image> image_info;
        public int flag;
        public String feed_expand;

        /**
         * Repeats most FeedExpand fields but lacks wapType, logo and sourceUrl.
         */
        public class Expand implements Serializable {
            public String squareDesc;
            public String delete;
            public String oppositeDesc;
            public String source;
            public String thirdUrl;
            public int isCaputer;
        }

        /**
         * Has the same four fields as ZakerBaseFeed.Image. FeedSubjectDetail.Image has only three,
         * lacking image_url.
         */
        public class Image implements Serializable {
            public String full_image_url;//全路径
            public String image_url;
            public int image_width;
            public int image_height;
        }

    }
}
