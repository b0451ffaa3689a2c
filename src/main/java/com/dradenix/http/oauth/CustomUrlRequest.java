/*
 * Wraps a caller-supplied full URL in a form-built request with no parameters.
 */
package com.dradenix.http.oauth;

public class CustomUrlRequest extends OauthBaseRequest {
    public CustomUrlRequest(String url){
        super(url);
    }
}
