package com.dradenix.http.has.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.List;

/**
 * A user's air stations, each with its place in the user's order.
 */
public class OtherStationList extends BaseResponse {
    public List<Ord> stations;

    public static class Ord implements Comparable<Ord> {
        public String station_id;
        public String name;
        public int order;

        @Override
        public int compareTo(Ord other) {
            return order - other.order;
        }
    }
}
