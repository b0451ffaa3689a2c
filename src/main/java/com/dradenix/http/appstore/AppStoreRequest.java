/*
 * Base for app-store requests: the path is appended to a fixed host and every subclass sends
 * form-encoded bodies.
 */
package com.dradenix.http.appstore;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

public abstract class AppStoreRequest extends BaseRequest {
    protected AppStoreRequest(String url) {
        super("http://app.vendor-one.example/" + url);
    }

    /**
     * Form encoding applies to every request in the appstore package unless a subclass overrides
     * it again.
     */
    @Override
    protected RequestBuilder createMethod() {
        return new FormRequestBuilder();
    }

}
