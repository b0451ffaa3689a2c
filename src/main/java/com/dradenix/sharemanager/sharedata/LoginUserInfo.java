package com.dradenix.sharemanager.sharedata;

/**
 * The user a WeChat, QQ or Weibo sign-in gives; LoginProvider.userInfo is the one instance every
 * provider fills. type: 1 Weibo, 2 QQ, 6 WeChat.
 */
public class LoginUserInfo {
    public String accessToken;
    public String openId;
    public String unionId;
    public String refreshToken;
    public String expiresIn;
    public String nickName;
    public String headUrl;
    public String sex;
    public String description;
    public String source;
    public String platform;
    public int type;
}
