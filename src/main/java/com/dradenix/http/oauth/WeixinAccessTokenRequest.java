/*
 * Exchanges an OAuth authorization code for an access token, sending the app id, secret, code and
 * grant type as parameters of a FormRequestBuilder request.
 */
package com.dradenix.http.oauth;

public class WeixinAccessTokenRequest extends OauthBaseRequest {
    public WeixinAccessTokenRequest(String appId, String appSecret, String code, String grantType){
        super("https://api.weixin.qq.com/sns/oauth2/access_token");
        addParam("appid", appId);
        addParam("secret", appSecret);
        addParam("code", code);
        addParam("grant_type", grantType);
    }
}
