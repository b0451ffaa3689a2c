/*
 * Package-private base for sch host requests, typed by the BaseResponse subclass each reply is
 * parsed into. Subclasses pass a path that is appended to the base URL.
 */
package com.dradenix.http.sch;

import com.dradenix.requestcore.EntityRequest;
import com.dradenix.requestcore.entity.BaseResponse;

/*package*/ abstract class SchRequest<M extends BaseResponse> extends EntityRequest<M> {

    protected SchRequest(String path) {
        super("http://sch.api.weatherapp.example/" + path);
    }
}
