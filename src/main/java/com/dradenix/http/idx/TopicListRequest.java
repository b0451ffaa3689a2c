package com.dradenix.http.idx;

import com.dradenix.http.idx.entity.IndexTopics;

/**
 * A page of the topics of a life index and level; loadType 0 reloads from the start, 1 loads the
 * page after extraParam.
 */
public class TopicListRequest extends IdxBaseRequest<IndexTopics> {

    public TopicListRequest(String indexId, String cityId, String indexTypeId, int maxNum, int loadType, String extraParam) {
        super("idx/json/topic/list");
        addParam("index_id", indexId);
        addParam("city_id", cityId);
        addParam("index_type_id", indexTypeId);
        addParam("max_num", maxNum);
        addParam("load_type", loadType);
        addParam("extra_param", extraParam);
    }
}
