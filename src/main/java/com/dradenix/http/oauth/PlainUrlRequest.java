/*
 * Sends the given full URL unchanged with no parameters, exactly as CustomUrlRequest does.
 */
package com.dradenix.http.oauth;

public class PlainUrlRequest extends OauthBaseRequest {
    public PlainUrlRequest(String url){
        super(url);
    }
}
