package com.dradenix.requestcore.request;

import com.dradenix.requestcore.RequestParams;

import java.io.File;

import okhttp3.r;
import okhttp3.s;
import okhttp3.v;
import okhttp3.w;

public class ImageRequestBuilder implements RequestBuilder {

    public static final r MEDIA_TYPE_PNG = r.a("image/png");

    @Override
    public v buildRequest(String url, RequestParams requestParams) {
        v.a builder = new v.a();
        File imageFile = requestParams.getFile();
        // Throws before building when the image file is null or absent on disk.
        if (imageFile == null || !imageFile.exists()) {
            throw new RuntimeException("Http Unsuccess: UploadImage is null or not exists");
        }

        // Only the file is sent, as part "Image" typed image/png. Other entries in requestParams
        // are ignored.
        s requestBody = new s.a().a(s.e)
                .a("Image", imageFile.getName(), w.a(MEDIA_TYPE_PNG, imageFile)).a();
        builder.a(url).a(requestBody).a((Object) url);
        return builder.b();
    }
}
