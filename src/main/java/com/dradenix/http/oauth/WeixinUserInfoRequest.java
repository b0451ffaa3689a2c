/*
 * Fetches the user profile for an OAuth access token and openid, both sent as request parameters.
 */
package com.dradenix.http.oauth;

public class WeixinUserInfoRequest extends OauthBaseRequest {
    public WeixinUserInfoRequest(String accessToken, String openId){
        super("https://api.weixin.qq.com/sns/userinfo");
        addParam("access_token", accessToken);
        addParam("openid", openId);
    }
}
