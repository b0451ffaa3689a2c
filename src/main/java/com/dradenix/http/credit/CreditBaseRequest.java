/*
 * Base for credit requests that decode into a BaseResponse subtype: paths become full URLs through
 * ServerConfig.rewrite, and construction fails unless the result starts with http.
 */
package com.dradenix.http.credit;

import android.content.Context;

import com.dradenix.requestcore.EntityRequest;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.tool.ServerConfig;

public abstract class CreditBaseRequest<M extends BaseResponse> extends EntityRequest<M> {

    protected CreditBaseRequest(String urlPath) {
        // Passes a null context on to EntityRequest.
        this(initParser(urlPath), null);
    }

    public CreditBaseRequest(String url,Context mContext) {
        super(url,mContext);
        // A bare path such as point/json/get_point, not starting with http, throws
        // IllegalStateException here.
        if (!url.startsWith("http")) {
            throw new IllegalStateException("please check you host url,it is not legitimate " + url);
        }
    }

    protected static String initParser(String urlPath) {
        return ServerConfig.rewrite("" + urlPath);
    }

}
