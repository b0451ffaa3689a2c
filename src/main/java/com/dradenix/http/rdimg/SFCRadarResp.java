/*
 * Response body for radar imagery: a global int, a colour indicator string and a list of
 * RealEntity frames.
 */
package com.dradenix.http.rdimg;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

public class SFCRadarResp extends BaseResponse {

    public int global;
    public String colorIndicator;
    public List<RealEntity> real;

    /**
     * Prints real through each RealEntity's own toString, so every frame's box, time and url
     * appear in the output.
     */
    @Override
    public String toString() {
        return "SFCRadarResp{" +
                "global=" + global +
                ", colorIndicator='" + colorIndicator + '\'' +
                ", real=" + real +
                '}';
    }

    /**
     * One frame: a bounding box given by its top-left and bottom-right corners, an int time and
     * the image url.
     */
    public static class RealEntity {

        public double leftTopLat;
        public double leftTopLon;
        public double rightButtomLat;
        public double rightButtomLon;
        public int time;
        public String url;

        @Override
        public String toString() {
            return "RealEntity{" +
                    "leftTopLat=" + leftTopLat +
                    ", leftTopLon=" + leftTopLon +
                    ", rightButtomLat=" + rightButtomLat +
                    ", rightButtomLon=" + rightButtomLon +
                    ", time=" + time +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
