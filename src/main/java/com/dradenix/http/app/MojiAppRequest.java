package com.dradenix.http.app;

import com.dradenix.requestcore.request.FormRequestBuilder;
import com.dradenix.requestcore.request.RequestBuilder;

/**
 * The download info (MojiApp: version, link ...) of a partner app, e.g. the air nut app; appId ""
 * asks for the default one.
 */
public class MojiAppRequest extends AppRequest {

    public MojiAppRequest(String appId) {
        super("appstore/getmojiapp");
        this.addParam("AppId", appId);
    }

    @Override
    protected RequestBuilder createMethod() {
        return new FormRequestBuilder();
    }
}
