package com.dradenix.http.h5;

import com.dradenix.http.BaseRequest;

/**
 * Which JS APIs a web page's app id may call in the app's web view.
 */
public class H5AuthByAppIdRequest extends BaseRequest<JsPermissionReturnData> {

    public H5AuthByAppIdRequest(String appId) {
        super("http://h5.api.weather.example/json/auth/by_app_id");
        addParam("app_id", appId);
    }
}
