/*
 * Static helpers for account data. They check flags on login and SMS code results, map a sex code
 * to display text, give the codes for male and female, and copy a user info entity into a session
 * UserInfo.
 */
package com.dradenix.mjweather.me;

import android.content.Context;

import com.dradenix.account.session.UserInfo;
import com.dradenix.domain.entity.LoginResultEntity;
import com.dradenix.domain.entity.SMSCodeByUserIdResultEntity;
import com.dradenix.domain.entity.UserInfoEntity;
import com.dradenix.httpmodule.error.MJException;
import com.dradenix.httpmodule.error.MJNumberFormatException;
import com.dradenix.mjweather.R;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;

public class UserHelper {

    public static boolean isFirstLogin(LoginResultEntity loginResult) {
        // False for a null result; true only when first_login is exactly 1.
        return loginResult != null && loginResult.first_login == 1;
    }

    /**
     * Like the other flag checks, this treats a null entity as false and matches only the value 1.
     */
    public static boolean isBinded(SMSCodeByUserIdResultEntity emailResultEntity) {
        return emailResultEntity != null && emailResultEntity.is_binded == 1;
    }

    public static boolean isRegistered(SMSCodeByUserIdResultEntity emailResultEntity) {
        return emailResultEntity != null && emailResultEntity.is_registered == 1;
    }

    /**
     * 获取性别
     */
    public static String getSexText(Context context, String sex) throws MJException {
        try {
            // Example: "1" gives the male text, "2" the female text, and any other integer such as
            // "0" or "-3" the unknown text. Text that is not an integer, including null, makes
            // parseInt throw.
            int value = Integer.parseInt(sex);
            switch (value) {
                case 1:
                    sex = DeviceUtil.getString(R.string.sex_man);
                    break;
                case 2:
                    sex = DeviceUtil.getString(R.string.sex_woman);
                    break;
                default:
                    sex = DeviceUtil.getString(R.string.sex_unknow);
                    break;
            }
            return sex;
        } catch (NumberFormatException e) {
            Logger.e("sex", "sex is char and deal with return empty");
            // Non-numeric input is logged and rethrown wrapped in MJNumberFormatException, so
            // callers must catch it instead of getting a string back.
            throw new MJNumberFormatException(e);
        }
    }

    /**
     * 男
     */
    public static String getMaleCode() {
        // These codes match the values getSexText maps to male and female text.
        return "1";
    }

    /**
     * 女
     */
    public static String getFemaleCode() {
        return "2";
    }

    /**
     * 创建mj 用户的个人信息
     */
    public static UserInfo buildUserInfo(UserInfoEntity userInfoEntity) {
        // Copies fields one by one, so a field added to both types must also be copied here. A
        // null entity throws on the first read.
        UserInfo userInfo = new UserInfo();
        userInfo.snsId = userInfoEntity.sns_id;
        userInfo.userId = userInfoEntity.user_id;
        userInfo.snsName = userInfoEntity.sns_name;
        userInfo.status = userInfoEntity.status;
        userInfo.createTime = userInfoEntity.create_time;
        userInfo.faceImageUrl = userInfoEntity.face;
        userInfo.nickName = userInfoEntity.nick;
        userInfo.backgroundUrl = userInfoEntity.background_url;
        userInfo.email = userInfoEntity.email;
        userInfo.mobile = userInfoEntity.mobile;
        userInfo.sex = userInfoEntity.sex;
        userInfo.birth = userInfoEntity.birth;
        userInfo.cityName = userInfoEntity.city;
        userInfo.sign = userInfoEntity.sign;
        userInfo.followedCount = userInfoEntity.followed_count;
        userInfo.followingCount = userInfoEntity.following_count;
        userInfo.password = userInfoEntity.password;
        return userInfo;
    }
}
