/*
 * Base for app-host requests: it prefixes the path with a fixed host and keeps the JSON body
 * default.
 */
package com.dradenix.http.app;

import com.dradenix.http.BaseRequest;

public abstract class AppRequest extends BaseRequest {
    protected AppRequest(String url) {
        super("http://app.vendor.example/" + url);
    }
}
