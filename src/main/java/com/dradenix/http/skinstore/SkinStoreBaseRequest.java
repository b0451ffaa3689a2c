package com.dradenix.http.skinstore;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

/**
 * Skin store requests: GET on the skin store host, params in the query.
 */
abstract class SkinStoreBaseRequest extends BaseRequest {

    protected SkinStoreBaseRequest(String path) {
        super("http://skinstore.example/" + (path.startsWith("/") ? path.substring(1) : path));
    }

    @Override
    protected RequestBuilder createMethod() {
        return new FormRequestBuilder();
    }
}
