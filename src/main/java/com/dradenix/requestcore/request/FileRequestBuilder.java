package com.dradenix.requestcore.request;

import com.dradenix.requestcore.NameValuePair;
import com.dradenix.requestcore.RequestParams;

import java.io.File;

import okhttp3.r;
import okhttp3.s;
import okhttp3.v;
import okhttp3.w;

public class FileRequestBuilder implements RequestBuilder {

    public static final r MEDIA_TYPE_ZIP = r.a("file/zip");

    @Override
    public v buildRequest(String url, RequestParams requestParams) {
        v.a builder = new v.a();
        File file = requestParams.getFile();
        // Fails before any body is built if the upload file is null or absent on disk.
        if (file == null || !file.exists()) {
            throw new RuntimeException("Http Unsuccess: UploadFile is null or not exists");
        }
        s.a multipartBuilder = new s.a();
        // The file goes in a part named "statfile" under its own file name, typed "file/zip".
        multipartBuilder.a(s.e).a("statfile", file.getName(), w.a(MEDIA_TYPE_ZIP, file));
        for (NameValuePair pair : requestParams.getParams()) {
            // Each param value is cast to String and must be one.
            multipartBuilder.a(pair.getName(), (String) pair.getValue());
        }
        requestParams.toJsonString();
        s body = multipartBuilder.a();
        builder.a(url).a(body).a((Object) url);
        return builder.b();
    }
}
