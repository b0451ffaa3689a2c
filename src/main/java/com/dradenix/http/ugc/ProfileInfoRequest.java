/*
 * Requests a user's profile info by id, with position fixed to the string "1".
 */
package com.dradenix.http.ugc;

/**
 * 获取用户个人主页基本信息.
 */

public class ProfileInfoRequest extends BaseUgcRequest {

    public ProfileInfoRequest(String otherSnsId) {
        super("sns/json/profile/get_info");
        addParam("position", "1");
        addParam("other_sns_id", otherSnsId);
    }

}
