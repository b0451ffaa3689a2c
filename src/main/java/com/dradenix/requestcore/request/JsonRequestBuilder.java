/*
 * Builds a POST whose body is the params' JSON string sent as application/json, tagged with the
 * URL as passed. When an Encryptor was given, it derives one key/value pair from the same params
 * and buildUrl appends it to the query; otherwise the URL is used unchanged.
 */
package com.dradenix.requestcore.request;

import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.encrypt.Encryptor;
import com.dradenix.requestcore.entity.EncryptInfo;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JsonRequestBuilder implements RequestBuilder {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private Encryptor encryptor;

    public JsonRequestBuilder() {
    }

    public JsonRequestBuilder(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    private boolean hasEncryptor() {
        return encryptor != null;
    }

    @Override
    public Request buildRequest(String url, RequestParams requestParams) {
        Request.Builder builder = new Request.Builder();
        String json = requestParams.toJsonString();
        RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, json);
        builder.url(buildUrl(url, requestParams)).post(body).tag(url);
        return builder.build();
    }

    private String buildUrl(String url, RequestParams requestParams) {
        if (hasEncryptor()) {
            // The body and this pair are both derived from the same params, so with
            // DefaultEncryptor the sign is computed from the params being sent.
            EncryptInfo encryptInfo = encryptor.encrypt(requestParams);
            HttpUrl.Builder builderUrl = HttpUrl.parse(url).newBuilder();
            builderUrl.addQueryParameter(encryptInfo.key, encryptInfo.value);
            url = builderUrl.build().toString();
        }
        return url;
    }

}
