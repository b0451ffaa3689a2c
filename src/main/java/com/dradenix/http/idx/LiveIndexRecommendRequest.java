package com.dradenix.http.idx;

import com.dradenix.http.idx.entity.Recommend;

/**
 * The recommends of a life index for a city, one per day.
 */
public class LiveIndexRecommendRequest extends IdxBaseRequest<Recommend> {

    public LiveIndexRecommendRequest(String cityId, String indexId) {
        super("idx/json/live_index/recommend");
        addParam("city_id", cityId);
        addParam("index_id", indexId);
    }
}
