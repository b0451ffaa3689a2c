/*
 * Base for admin-host requests: the path is appended to a fixed host and the body is form-encoded
 * instead of JSON.
 */
package com.dradenix.http.admin;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

public abstract class AdminRequest extends BaseRequest {
    protected AdminRequest(String url) {
        // The subclass path is joined straight onto the host, so it must not begin with a slash.
        super("http://admin.partner.example/" + url);
    }

    @Override
    protected RequestBuilder createMethod() {
        return new FormRequestBuilder();
    }

}
