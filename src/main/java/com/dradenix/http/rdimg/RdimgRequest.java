/*
 * Base for rdimg host requests: subclasses supply a path appended to the fixed base URL.
 */
package com.dradenix.http.rdimg;

import com.dradenix.http.BaseRequest;

public abstract class RdimgRequest extends BaseRequest {
    protected RdimgRequest(String path) {
        super("http://rdimg.api.weatherapp.example/" + path);
    }
}
