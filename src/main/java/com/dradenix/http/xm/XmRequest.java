/*
 * Appends each subclass's relative path to a fixed host prefix before passing the URL to
 * BaseRequest.
 */
package com.dradenix.http.xm;

import com.dradenix.http.BaseRequest;

public abstract class XmRequest extends BaseRequest {
    protected XmRequest(String url) {
        super("http://xm.weather.example/" + url);
    }
}
