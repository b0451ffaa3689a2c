/*
 * Base for requests to a fixed host that are typed to a BaseResponse subclass; it keeps the JSON
 * body default.
 */
package com.dradenix.http.astapi;

import com.dradenix.http.BaseRequest;
import com.dradenix.requestcore.entity.BaseResponse;

public abstract class AstRequest<M extends BaseResponse> extends BaseRequest<M> {
    protected AstRequest(String url) {
        super("http://ast.api.vendor.example/" + url);
    }

}
