/*
 * Package-private base that prefixes paths with a fixed host and builds on EntityRequest rather
 * than BaseRequest.
 */
package com.dradenix.http.coterie;

import com.dradenix.requestcore.EntityRequest;
import com.dradenix.requestcore.entity.BaseResponse;

abstract class CoterieRequest<M extends BaseResponse> extends EntityRequest<M> {
    protected CoterieRequest(String url) {
        super("http://api.vendor.example/" + url);
    }
}
