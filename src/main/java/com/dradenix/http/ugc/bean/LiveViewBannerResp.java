/*
 * Each banner in list pairs a kind and an image url with a nested content object. The content's
 * days, people count and time stay strings, as received.
 */
package com.dradenix.http.ugc.bean;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * Banners of the live-view page. banner_type tells the kind (2 activity, 3 subject).
 */
public class LiveViewBannerResp extends BaseResponse {
    public List<BannerParams> list;

    public static class BannerParams {
        /**
         * This is text, so compare it with "2" or "3", not with numbers.
         */
        public String banner_type;
        public String banner_url;
        public BannerContent banner_content;
    }

    public static class BannerContent {
        public String id;
        public String title;
        public String remain_day;
        public String people_num;
        public String modify_time;
    }
}
