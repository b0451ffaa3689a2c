/*
 * Turns a URL and request params into an OkHttp Request.
 */
package com.dradenix.requestcore.request;

import com.dradenix.requestcore.RequestParams;

import okhttp3.Request;

public interface RequestBuilder {
    Request buildRequest(String url, RequestParams requestParams);
}
