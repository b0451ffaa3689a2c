/*
 * Response body holding one coupon: title, content, icon and url strings, int id and platform, and
 * long start and end values.
 */
package com.dradenix.http.sfc.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class SFCCouponResp extends BaseResponse {
    public CouponEntity coupon;

    public static class CouponEntity {

        /**
         * Quotes the string fields and prints the numeric ones bare, so a null string shows as
         * 'null'.
         */
        @Override
        public String toString() {
            return "CouponEntity{" +
                    "content='" + content + '\'' +
                    ", end=" + end +
                    ", icon='" + icon + '\'' +
                    ", id=" + id +
                    ", platform=" + platform +
                    ", start=" + start +
                    ", title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }


        public String content;
        public long end;
        public String icon;
        public int id;
        public int platform;
        public long start;
        public String title;
        public String url;
    }

}
