package com.dradenix.http.skinstore;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

import okhttp3.Request;

/**
 * Fetches a server-signed WeChat prepay order ({rc, wechat_param}); the url is complete and the
 * request carries the given User-Agent.
 */
public class WxPaySignRequest extends BaseRequest {
    private final String userAgent;

    public WxPaySignRequest(String url, String userAgent) {
        super(url);
        this.userAgent = userAgent;
    }

    @Override
    protected RequestBuilder createMethod() {
        return new RequestBuilder() {
            @Override
            public Request buildRequest(String url, RequestParams requestParams) {
                return new FormRequestBuilder().buildRequest(url, requestParams).newBuilder()
                        .header("User-Agent", userAgent).build();
            }
        };
    }
}
