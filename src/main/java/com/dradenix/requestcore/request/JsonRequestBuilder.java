package com.dradenix.requestcore.request;

import com.dradenix.requestcore.RequestParams;
import com.dradenix.requestcore.encrypt.Encryptor;
import com.dradenix.requestcore.entity.EncryptInfo;

import okhttp3.HttpUrl;
import okhttp3.r;
import okhttp3.v;
import okhttp3.w;

public class JsonRequestBuilder implements RequestBuilder {

    public static final r MEDIA_TYPE_JSON = r.a("application/json; charset=utf-8");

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
    public v buildRequest(String url, RequestParams requestParams) {
        v.a builder = new v.a();
        // The body is the params' JSON text. buildUrl below passes the same params to the
        // encryptor, so they must not change between the two calls.
        String json = requestParams.toJsonString();
        w body = w.a(MEDIA_TYPE_JSON, json);
        builder.a(buildUrl(url, requestParams)).a(body).a((Object) url);
        return builder.b();
    }

    private String buildUrl(String url, RequestParams requestParams) {
        // Without an encryptor the URL comes back unchanged. With one, its key and value go
        // through the URL builder.
        if (hasEncryptor()) {
            EncryptInfo encryptInfo = encryptor.encrypt(requestParams);
            HttpUrl.Builder builderUrl = HttpUrl.e(url).m();
            builderUrl.a(encryptInfo.key, encryptInfo.value);
            url = builderUrl.c().toString();
        }
        return url;
    }

}
