/*
 * Response body listing map markers. Each DataEntity holds a correction description, an int icon
 * code and a latitude and longitude.
 */
package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

public class SFCFeedMarkerResp extends BaseResponse {

    public List<DataEntity> data;

    public static class DataEntity {


        /**
         * Prints all four fields, quoting only correctDesc.
         */
        @Override
        public String toString() {
            return "DataEntity{" +
                    "correctDesc='" + correctDesc + '\'' +
                    ", correctIcon=" + correctIcon +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    '}';
        }

        public String correctDesc;
        public int correctIcon;
        public double latitude;
        public double longitude;


    }
}
