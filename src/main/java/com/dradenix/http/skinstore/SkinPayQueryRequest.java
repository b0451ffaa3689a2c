package com.dradenix.http.skinstore;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

/**
 * Asks whether a skin order is paid (JSON {rc, order_status}); the url is complete.
 */
public class SkinPayQueryRequest extends BaseRequest {

    public SkinPayQueryRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBuilder createMethod() {
        return new FormRequestBuilder();
    }
}
