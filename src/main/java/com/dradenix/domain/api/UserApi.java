/*
 * Wraps account endpoints. Each public method copies its arguments into named request parameters
 * and fires one request at a URL from the shared AccountUrls, and the caller's HttpCallback
 * receives the result. Requests go out through four senders: requestSigned for mobile binding and
 * the SMS code, requestGet for the password email, uploadImage for the avatar, and requestJson for
 * the rest. Eight profile setters go through updateField, which sends one field to the set-profile
 * URL that changePassword and checkSmsCode also use. Only getSnsUserInfo calls clearParams before
 * adding its own parameters.
 */
package com.dradenix.domain.api;

import android.text.TextUtils;

import com.dradenix.domain.entity.BaseResultEntity;
import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.domain.entity.SMSCodeByUserIdResultEntity;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.domain.entity.ValidateResultEntity;
import com.dradenix.domain.entity.account.UserProfileEntity;
import com.dradenix.domain.urls.AccountUrls;
import com.dradenix.httpmodule.HttpRequestBase;
import com.dradenix.httpmodule.error.MJIOException;
import com.dradenix.httpmodule.request.HttpCallback;
import com.dradenix.tool.log.Logger;

import java.io.File;

public class UserApi extends HttpRequestBase {
    /**
     * Supplies every endpoint URL in this class and is created once in the constructor.
     */
    private AccountUrls api;

    public UserApi() {
        api = new AccountUrls();
    }

    /**
     * 绑定手机号
     *
     * @param phone
     * @param callback
     * @throws MJIOException
     */
    public void bindMobile(String phone, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        // The phone number goes out under the key mobile and is posted through requestSigned to
        // the validate-code URL.
        addParam("mobile", phone);
        requestSigned(api.getValidateCodeUrl(), callback);
    }

    /**
     * 请求登录验证码
     *
     * @param mobile
     * @param userId
     * @param type
     * @param op_type
     * @param callback
     * @throws MJIOException
     */
    public void getSmsCodeStatus(String mobile, String userId, int type, int op_type, HttpCallback<SMSCodeByUserIdResultEntity> callback) throws MJIOException {
        addParam("mobile", mobile);
        // The int arguments become flags: type is sent as is_registered and op_type as is_binded,
        // so type 1 and op_type 0 send is_registered=1 and is_binded=0.
        addParam("is_registered", type);
        addParam("is_binded", op_type);
        requestSigned(api.getSmsCodeUrl(), callback);
    }

    /**
     * 通过手机验证码登陆
     *
     * @param phone
     * @param smsCode
     * @param callback
     * @throws MJIOException
     */
    public void loginBySms(String phone, String smsCode, HttpCallback<LoginResultEntity> callback) throws MJIOException {
        addParam("mobile", phone);
        // The code key here is smscode, while validateSmsCode, resetPassword and checkSmsCode use
        // sms_code.
        addParam("smscode", smsCode);
        requestJson(api.getLoginBySmsCodeUrl(), callback);
    }


    /**
     * 获取第三方登录信息，是否为新帐号
     *
     * @param position
     * @param snsId
     * @param callback
     * @throws MJIOException
     */
    public void getSnsUserInfo(int position, String snsId, HttpCallback<UserInfoEntity> callback) throws MJIOException {
        // After clearParams only position is added, plus other_sns_id when snsId is non-empty; a
        // null or empty snsId sends position alone.
        clearParams();
        addParam("position", position);
        if (!TextUtils.isEmpty(snsId)) {
            addParam("other_sns_id", snsId);
        }
        requestJson(api.getProfileInfoUrl(), callback);
    }

    /**
     * 注册用户
     *
     * @param profileEntity
     * @param callback
     * @throws MJIOException
     */
    public void registerUser(UserProfileEntity profileEntity, HttpCallback<LoginResultEntity> callback) throws MJIOException {
        // Copies nine profile fields from the entity unchanged and posts them to the login URL;
        // loginType travels under the key user_type.
        addParam("access_token", profileEntity.accessToken);
        addParam("login_name", profileEntity.account);
        addParam("login_pwd", profileEntity.password);
        addParam("user_type", profileEntity.loginType);
        addParam("nick", profileEntity.nick);
        addParam("face", profileEntity.face);
        addParam("sex", profileEntity.sex);
        addParam("birth", profileEntity.birth);
        addParam("sign", profileEntity.sign);
        requestJson(api.getLoginUrl(), callback);
    }

    /**
     * 校验验证码是否合法(注册)
     *
     * @param mobile
     * @param smsCode
     * @param callback
     * @throws MJIOException
     */
    public void validateSmsCode(String mobile, String smsCode,
                                HttpCallback<ValidateResultEntity> callback) throws MJIOException {
        addParam("mobile", mobile);
        addParam("sms_code", smsCode);
        requestJson(api.getValidateMobileUrl(), callback);
    }

    /**
     * 密码重置接口(注册)
     *
     * @param mobile
     * @param password
     * @param smsCode
     * @param callback
     * @throws MJIOException
     */
    public void resetPassword(String mobile, String password, String smsCode, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        addParam("mobile", mobile);
        addParam("password", password);
        addParam("sms_code", smsCode);
        requestJson(api.getResetPasswordUrl(), callback);
    }

    public void changePassword(String snsId, String oldPsw, String newPsw, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        // Goes to the same set-profile URL as the field setters, with the account under snsId and
        // both passwords.
        addParam("snsId", snsId);
        addParam("old_pwd", oldPsw);
        addParam("new_pwd", newPsw);
        requestJson(api.getSetProfileInfoUrl(), callback);
    }

    /**
     * 发送找回密码邮件
     */
    public void sendFindPassEmail(String inputStr, HttpCallback<String> callback) throws MJIOException {
        addParam("account", inputStr);
        Logger.debug("sendEmailForFindPass", "account is " + inputStr);
        // Unlike the other calls, this one is sent with requestGet, and the callback receives the
        // response as a String.
        requestGet(api.getRetrievePasswordUrl(), false, callback);
    }

    /**
     * 更改邮箱
     */
    public void updateEmail(String email, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        updateField("email", email, callback);
    }

    /**
     * 更改昵称
     */
    public void updateNick(String nick, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        updateField("nick", nick, callback);
    }

    /**
     * 更改背景
     */
    public void updateBackground(String background, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        updateField("background_url", background, callback);
    }

    /**
     * 更改头像
     */
    public void updateFace(String face, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        updateField("face", face, callback);
    }

    /**
     * 更改性别
     */
    public void updateSex(String sex, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        updateField("sex", sex, callback);
    }

    /**
     * 更改生日
     */
    public void updateBirth(String birth, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        updateField("birth", birth, callback);
    }

    /**
     * 更改签名
     */
    public void updateSign(String sign, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        updateField("sign", sign, callback);
    }

    /**
     * 更改城市
     */
    public void updateCity(String cityId, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        updateField("city", cityId, callback);
    }

    /**
     * Each update method supplies the wire key and one string value, which is posted to the
     * set-profile URL. updateBackground uses background_url and updateCity uses city; the other
     * six reuse their own field names.
     */
    private void updateField(String fieldName, String fieldValue, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        addParam(fieldName, fieldValue);
        requestJson(api.getSetProfileInfoUrl(), callback);
    }

    /**
     * 检验短信验证码
     *
     * @param mobile
     * @param smsCode
     * @param callback
     * @throws MJIOException
     */
    public void checkSmsCode(String mobile, String smsCode, HttpCallback<BaseResultEntity> callback) throws MJIOException {
        addParam("mobile", mobile);
        addParam("sms_code", smsCode);
        // Posts mobile and sms_code to the set-profile URL, not to the validate-mobile URL that
        // validateSmsCode uses.
        requestJson(api.getSetProfileInfoUrl(), callback);
    }

    /**
     * 上传头像
     *
     * @param file
     * @param fileName
     * @param callBack
     * @throws MJIOException
     */
    public void uploadAvatar(File file, String fileName, HttpCallback<String> callBack) throws MJIOException {
        // The file is attached with addFile and its name travels as Image_name; uploadImage sends
        // both, and the callback receives the response as a String.
        addFile(file);
        addParam("Image_name", fileName);
        uploadImage(api.getUploadUserFaceUrl(), callBack);

    }
}
