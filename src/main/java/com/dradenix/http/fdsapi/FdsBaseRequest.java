/*
 * Prefixes each relative path with a fixed service root that ends in a slash, so callers pass
 * paths without a leading slash.
 */
package com.dradenix.http.fdsapi;

import com.dradenix.http.BaseRequest;

public abstract class FdsBaseRequest extends BaseRequest {
    protected FdsBaseRequest(String path) {
        super("http://fds.api.example/" + path);
    }
}
