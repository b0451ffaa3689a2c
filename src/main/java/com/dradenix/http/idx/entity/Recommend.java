package com.dradenix.http.idx.entity;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;

/**
 * The recommends of a life index, one per day (day_type).
 */
public class Recommend extends BaseResponse {
    public ArrayList<RecommendDetail> live_index_list;

    public static class RecommendDetail {
        public int day_type;
        public int live_index_level;
        public String live_index_desc;
        public ArrayList<String> recommend_list;
    }
}
