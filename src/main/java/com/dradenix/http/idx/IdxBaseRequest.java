package com.dradenix.http.idx;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.entity.BaseResponse;

/**
 * Life-index pages (dress, makeup ...): recommends, tips and topics.
 */
abstract class IdxBaseRequest<M extends BaseResponse> extends BaseRequest<M> {

    protected IdxBaseRequest(String path) {
        super("http://idx.api.weather.example/" + path);
    }
}
