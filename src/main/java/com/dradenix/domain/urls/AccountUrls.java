/*
 * Supplies fixed account endpoint strings for validation and SMS codes, login by password or SMS
 * code, profile read and write, mobile validation, and password reset and retrieval. It also
 * covers face upload and the "me" entrance list. Each getter returns a constant, so nothing
 * depends on instance state or on the order of calls. The face upload and entrance list use
 * different hosts from the rest.
 */
package com.dradenix.domain.urls;

public class AccountUrls extends BaseUrls{
    /**
     * 验证码的请求地址
     */
    public String getValidateCodeUrl() {
        return "http://ugc.service.example/sns/json/account/mobile/get_validate_code";
    }

    /**
     * 短信验证码的请求地址
     */
    public String getSmsCodeUrl() {
        return "http://ugc.service.example/sns/json/account/mobile/get_smscode";
    }

    /**
     * 使用短信验证码登录的请求地址
     */
    public String getLoginBySmsCodeUrl() {
        return "http://ugc.service.example/sns/json/account/loginBySMSCode";
    }

    /**
     * 获取个人信息的请求地址
     */
    public String getProfileInfoUrl() {
        return "http://ugc.service.example/sns/json/profile/get_info";
    }

    /**
     * 登录的请求地址
     */
    public String getLoginUrl() {
        return "http://ugc.service.example/sns/json/account/login";
    }
    /**
     * 绑定或重置密码 手机验证码验证地址
     */
    public String getValidateMobileUrl() {
        return "http://ugc.service.example/sns/json/account/mobile/validate";
    }

    /**
     * 重置密码的请求地址
     */
    public String getResetPasswordUrl() {
        return "http://ugc.service.example/sns/json/account/mobile/reset_password";
    }

    /**
     * 找回密码地址
     */
    public String getRetrievePasswordUrl() {
        // Unlike the other account endpoints, this path has no /json/ segment.
        return "http://ugc.service.example/sns/RetrievePassword";
    }
    /**
     * 设置个人信息地址
     */
    public String getSetProfileInfoUrl() {
        return "http://ugc.service.example/sns/json/profile/set_info";
    }

    /**
     * 上传用户头像
     */
    public String getUploadUserFaceUrl() {
        return "http://ugcup.service.example/sns/UploadUserFace";
    }
    /**
     * 个人中心（我的）入口列表
     */
    public String getEntranceListUrl() {
        return "http://me.api.service.example/json/entrance/list";
    }
}
