/*
 * Holds a login reply with a session id, a user id, and two int flags for complete personal
 * information and first login.
 */
package com.dradenix.domain.entity;

public class LoginResultEntity extends BaseResultEntity {

    /*
    * 会话ID
    * */
    public String session_id;
    /*
    * 用户ID
    * */
    public String sns_id;
    /*
    * 个人信息是否完善 1：完善，0：没有
    * */
    public int isPersonalInformationComplete;
    /**
     * 是否是第一次登录
     */
    public int first_login;
}
