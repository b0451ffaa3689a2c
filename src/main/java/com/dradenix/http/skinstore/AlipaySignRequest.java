package com.dradenix.http.skinstore;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

/**
 * Fetches a server-signed Alipay order ({"alipay_param":{sign, order_info}}); the url is complete.
 */
public class AlipaySignRequest extends BaseRequest {

    public AlipaySignRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBuilder createMethod() {
        return new FormRequestBuilder();
    }
}
