/*
 * Lists monitoring points for the map view, each with a name, coordinates, overall value, colour
 * level and an AqiBean breakdown in detail.
 */
package com.dradenix.domain.entity;

import java.io.Serializable;
import java.util.List;

public class AqiPointMapEntity extends BaseResultEntity {

    public List<ResultBean> result;

    public static class ResultBean implements Serializable{
        public String name;
        public double lat;
        public double lng;
        public int value;
        public AqiBean detail;
        public int colour_level;
    }
}
