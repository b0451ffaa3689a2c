// Stand-in for the QQ SDK's QQToken (com.tencent.connect.auth), which cannot be had here: the
// signed-in user's token.
package com.tencent.connect.auth;

public class QQToken {
    private String accessToken;
    private String openId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
