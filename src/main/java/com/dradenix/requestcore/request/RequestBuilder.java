package com.dradenix.requestcore.request;

import com.dradenix.requestcore.RequestParams;

import okhttp3.v;

public interface RequestBuilder {
    /**
     * Each implementation decides where requestParams go. The file-based ones throw when the
     * upload file is missing.
     */
    v buildRequest(String url, RequestParams requestParams);
}
