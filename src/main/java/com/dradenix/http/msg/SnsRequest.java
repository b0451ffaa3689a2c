/*
 * Base for SNS requests: each subclass passes a path that is appended to the fixed SNS base URL.
 */
package com.dradenix.http.msg;

import com.dradenix.http.BaseRequest;

public abstract class SnsRequest extends BaseRequest {

    protected SnsRequest(String path) {
        super("http://ugc.weathercdn.example/sns/" + path);
    }
}
