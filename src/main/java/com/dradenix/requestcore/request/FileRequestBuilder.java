/*
 * Builds a multipart form POST, tagged with its URL, that uploads the params' file as part
 * "statfile" typed file/zip, followed by each request param as a text field. A null or missing
 * file throws a RuntimeException before any part is built.
 */
package com.dradenix.requestcore.request;

import com.dradenix.requestcore.NameValuePair;
import com.dradenix.requestcore.RequestParams;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FileRequestBuilder implements RequestBuilder {

    public static final MediaType MEDIA_TYPE_ZIP = MediaType.parse("file/zip");

    @Override
    public Request buildRequest(String url, RequestParams requestParams) {
        Request.Builder builder = new Request.Builder();
        File file = requestParams.getFile();
        if (file == null || !file.exists()) {
            throw new RuntimeException("Http Unsuccess: UploadFile is null or not exists");
        }
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM).addFormDataPart("statfile", file.getName(), RequestBody.create(MEDIA_TYPE_ZIP, file));
        for (NameValuePair pair : requestParams.getParams()) {
            // Each value is cast to String, so a param holding any other type throws
            // ClassCastException.
            multipartBuilder.addFormDataPart(pair.getName(), (String) pair.getValue());
        }
        requestParams.toJsonString();
        MultipartBody body = multipartBuilder.build();
        builder.url(url).post(body).tag(url);
        return builder.build();
    }
}
