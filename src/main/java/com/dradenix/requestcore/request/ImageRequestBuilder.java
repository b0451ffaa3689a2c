/*
 * Builds a multipart POST that uploads the params' file as an image, tagged with its URL; a null
 * or missing file throws a RuntimeException before any part is built.
 */
package com.dradenix.requestcore.request;

import com.dradenix.requestcore.NameValuePair;
import com.dradenix.requestcore.RequestParams;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ImageRequestBuilder implements RequestBuilder {

    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    @Override
    public Request buildRequest(String url, RequestParams requestParams) {
        Request.Builder builder = new Request.Builder();
        File imageFile = requestParams.getFile();
        if (imageFile == null || !imageFile.exists()) {
            throw new RuntimeException("Http Unsuccess: UploadImage is null or not exists");
        }

        // The file is sent as part "Image" typed image/png, each request param as a form field
        // after it. The common params are not sent.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Image", imageFile.getName(), RequestBody.create(MEDIA_TYPE_PNG, imageFile));
        for (NameValuePair pair : requestParams.getParams()) {
            // String.valueOf accepts any type, so a null value is sent as the text "null" rather
            // than failing as a cast would.
            multipartBuilder.addFormDataPart(pair.getName(), String.valueOf(pair.getValue()));
        }
        MultipartBody requestBody = multipartBuilder.build();
        // tag(url) stores the URL on the request, where Request.tag() can read it back.
        builder.url(url).post(requestBody).tag(url);
        return builder.build();
    }
}
