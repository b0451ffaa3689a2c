/*
 * Uploads a file, with ImageRequestBuilder shaping the body. Every constructor ends in the
 * File-and-listener one, and form fields can be chained on with addFormParams.
 */
package com.dradenix.http.upload;

import com.dradenix.http.download.DownloadProgressListener;
import com.dradenix.requestcore.request.ImageRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileUploadRequest extends BaseUploadRequest {

    @Override
    protected RequestBuilder createMethod() {
        return new ImageRequestBuilder();
    }

    public FileUploadRequest(String filePath, String url) {
        // A null listener means no progress reporting, because the base class then adds no
        // interceptor.
        this(filePath, url, null);
    }

    public FileUploadRequest(File file, String url) {
        this(file, url, null);
    }

    public FileUploadRequest(String filePath, String url, DownloadProgressListener listener) {
        this(new File(filePath), url, listener);
    }

    public FileUploadRequest(File file, String url, DownloadProgressListener listener) {
        super(file, url, listener);
    }

    /**
     * Sends each of params as a form field beside the file.
     */
    public FileUploadRequest addFormParams(Map<String, String> params) {
        // The copy widens the value type to Object, which a Map<String, String> cannot be passed
        // as; returning this lets calls chain.
        addParams(new HashMap<String, Object>(params));
        return this;
    }


}
