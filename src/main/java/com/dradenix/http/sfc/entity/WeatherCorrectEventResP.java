/*
 * Response body holding one notice with text content, an image, a url and long start and end
 * times.
 */
package com.dradenix.http.sfc.entity;

import com.dradenix.requestcore.entity.BaseResponse;

public class WeatherCorrectEventResP extends BaseResponse {

    public NoticeEntity notice;



    public static class NoticeEntity {

        /**
         * Prints all five fields, quoting the strings and printing the times bare.
         */
        @Override
        public String toString() {
            return "NoticeEntity{" +
                    "content='" + content + '\'' +
                    ", img='" + img + '\'' +
                    ", timeEnd=" + timeEnd +
                    ", timeStart=" + timeStart +
                    ", url='" + url + '\'' +
                    '}';
        }

        public String content;
        public String img;
        public long timeEnd;
        public long timeStart;
        public String url;

    }
}
