/*
 * Base for sfc host requests: appends the path to the base URL and turns toasts off for every
 * subclass.
 */
package com.dradenix.http.sfc;

import com.dradenix.http.BaseRequest;

public abstract class SfcRequest extends BaseRequest {

    protected SfcRequest(String path) {
        super("http://sfc.api.weatherapp.example/" + path);
        setToastEnabled(false);
    }
}
