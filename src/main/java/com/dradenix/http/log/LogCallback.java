package com.dradenix.http.log;

import okhttp3.Response;

/**
 * Result of a log upload; the caller closes the response body.
 */
public interface LogCallback {
    void onResponse(Response response);

    void onFailure(Exception e);
}
