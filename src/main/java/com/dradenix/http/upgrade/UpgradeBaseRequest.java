/*
 * Base for upgrade-service requests: each subclass's relative path is appended to one fixed host
 * prefix.
 */
package com.dradenix.http.upgrade;

import com.dradenix.http.BaseRequest;

public abstract class UpgradeBaseRequest extends BaseRequest {

    protected UpgradeBaseRequest(String url) {
        super("http://upt.api.weather.example/" + url);
    }
}
