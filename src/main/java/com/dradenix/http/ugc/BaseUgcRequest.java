/*
 * Base for the UGC requests: each subclass passes a relative path, and this constructor prefixes
 * it with a fixed HTTPS UGC host.
 */
package com.dradenix.http.ugc;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.entity.BaseResponse;

/**
 * UGC相关请求基类
 */

public abstract class BaseUgcRequest<M extends BaseResponse> extends BaseRequest<M> {


    protected BaseUgcRequest(String path) {
        super("https://ugc.moji001.com/" + path);
    }
}
