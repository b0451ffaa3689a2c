package com.dradenix.http.idx;

import com.dradenix.http.idx.entity.IndexTips;

/**
 * The tips of a life index and level, at most maxNum.
 */
public class TipListRequest extends IdxBaseRequest<IndexTips> {

    public TipListRequest(String indexId, String cityId, String indexTypeId, int maxNum) {
        super("idx/json/tip/list");
        addParam("index_id", indexId);
        addParam("city_id", cityId);
        addParam("index_type_id", indexTypeId);
        addParam("max_num", maxNum);
    }
}
