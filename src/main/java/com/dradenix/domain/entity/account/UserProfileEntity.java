package com.dradenix.domain.entity.account;

import java.io.Serializable;

/**
 * What UserApi.registerUser sends: the account and password the user typed (or a third-party
 * token), the login type and the profile fields. A third-party sign-in (BaseLoginView) also
 * fills openId, unionId, expiresIn and refreshToken, which registerUser does not send.
 */
public class UserProfileEntity implements Serializable {
    public String accessToken;
    public String account;
    public String password;
    public int loginType;
    public String nick;
    public String face;
    public String sex;
    public String birth;
    public String sign;
    public String openId;
    public String unionId;
    public String expiresIn;
    public String refreshToken;
}
