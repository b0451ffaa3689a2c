/*
 * Base for correction-service requests; it prefixes each subclass's relative path with one fixed
 * host.
 */
package com.dradenix.http.weathercorrect;

import com.dradenix.http.BaseRequest;

public abstract class CorrectionBaseRequest extends BaseRequest {

    protected CorrectionBaseRequest(String suffixURL) {
        super("http://wcr.weatherapi.example/" + suffixURL);
    }
}
