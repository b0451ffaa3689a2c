/*
 * Builds a GET request, tagged with the bare URL, that carries each param with a non-null value in
 * the query string. With useForm true, every param is also sent as a header; the no-argument
 * constructor leaves it false.
 */
package com.dradenix.requestcore.request;

import com.dradenix.requestcore.NameValuePair;
import com.dradenix.requestcore.RequestParams;
import com.dradenix.tool.log.Logger;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class FormRequestBuilder implements RequestBuilder {

    private boolean useForm;

    public FormRequestBuilder() {
    }

    public FormRequestBuilder(boolean useForm) {
        this.useForm = useForm;
    }

    @Override
    public Request buildRequest(String url, RequestParams requestParams) {
        Request.Builder builder = new Request.Builder();
        if (useForm) {
            for (NameValuePair pair : requestParams.getParams()) {
                // Headers take each value cast to String and do not skip nulls, unlike the query
                // string.
                builder.addHeader(pair.getName(), (String) pair.getValue());
            }
        }
        builder.url(buildUrl(url, requestParams)).tag(url).get();
        Logger.info("dev", buildUrl(url, requestParams));
        return builder.build();
    }

    private String buildUrl(String url, RequestParams requestParams) {
        HttpUrl.Builder builderUrl = HttpUrl.parse(url).newBuilder();
        for (NameValuePair pair : requestParams.getParams()) {
            Object value = pair.getValue();
            if (value != null) {
                // For example, params city=5 and lang=null add only city=5 to the query; values go
                // in via toString.
                builderUrl.addQueryParameter(pair.getName(), value.toString());
            }
        }
        return builderUrl.build().toString();
    }
}
