/*
 * Holds one user's third-party login record as public fields and converts it into a session
 * UserInfo for the login layer. toString renders every field, password included.
 */
package com.dradenix.account.sns.db;

import com.dradenix.account.session.UserInfo;

/**
 * @Description  用户信息配置表（用户第三方登录的信息）
 */
@Deprecated
public class SnsUserInfo {
    //本地数据库id
    public int sqlId;
    //用户第三方ID（sina,qq等）
    public String snsId;
    public String nickName;
    //用户账号
    public String account;
    //用户密码
    public String password;
    //用户第三方登录类型
    public String loginType;
    //用户面像URL
    public String faceImageUrl;
    //用户性别
    public String sex;
    //用户出生年月日
    public String birth;
    //用户个性签名
    public String sign;

    /**
     * Builds a new UserInfo from every field except sqlId, so the local row id does not reach the
     * session object.
     */
    public UserInfo toLoginInfo() {
        UserInfo loginInfo = new UserInfo();
        loginInfo.snsId = this.snsId;
        // The session userId is taken from the third-party id, not from sqlId, so both snsId and
        // userId carry the same value.
        loginInfo.userId = this.snsId;
        loginInfo.account = this.account;
        loginInfo.faceImageUrl = this.faceImageUrl;
        loginInfo.nickName = this.nickName;
        loginInfo.sex = this.sex;
        loginInfo.birth = this.birth;
        loginInfo.sign = this.sign;
        loginInfo.password = this.password;
        loginInfo.loginType = this.loginType;
        return loginInfo;
    }

    @Override
    public String toString() {
        return "SnsUserInfo{" + "sqlId=" + sqlId + ", snsId='" + snsId + '\''
                + ", nickName='" + nickName + '\'' + ", account='" + account
                + '\'' + ", password='" + password + '\'' + ", loginType='"
                + loginType + '\'' + ", faceImageUrl='" + faceImageUrl + '\''
                + ", sex='" + sex + '\'' + ", birth='" + birth + '\''
                + ", sign='" + sign + '\'' + '}';
    }
}
