/*
 * Despite the parameter name, the string is used as the complete URL, with no root prefixed.
 */
package com.dradenix.http.oauth;

public class RawUrlRequest extends OauthBaseRequest{

    public RawUrlRequest(String path) {
        super(path);
    }
}
