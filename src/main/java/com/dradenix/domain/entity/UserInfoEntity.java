/*
 * Holds a user profile reply: ids, login name and type, status, profile text and images, contact
 * details, and follower counts. Every field is a string, including status, dates and counts, so
 * callers must parse them before using them as numbers.
 */
package com.dradenix.domain.entity;

public class UserInfoEntity extends BaseResultEntity {
    /*
    * 等同于user_id,即用户的ID
    * */
    public String sns_id;
    /*
    * 用户ID,id
    * */
    public String user_id;
    /*
    * 用户的登录名称，根据 type 可以为手机号或邮箱
    * */
    public String sns_name;
    /*
    * 登录的用户类型，如 mobile（手机号）
    * */
    public String type;
    /*
    * 用户的状态 。1：可用；2：禁用
    * */
    public String status;
    /*
    * 创建用户的时间。即注册时间
    * */
    public String create_time;
    /*
    * 头像地址
    * */
    public String face;
    /*
    * 用户的昵称
    * */
    public String nick;
    /*
    * 背景图片的地址
    * */
    public String background_url;
    /*
    * mobile登录的邮箱
    * */
    public String email;
    /*
    * mobile登录的手机
    * */
    public String mobile;
    /*
    * 用户的性别（M：男；F：女；U：未知）
    * */
    public String sex;
    /*
    * 生日
    * */
    public String birth;
    /*
    * 所在城市
    * */
    public String city;
    /*
    * 用户个人签名
    * */
    public String sign;
    /*
    * 粉丝数
    * */
    public String followed_count;
    /*
    * 关注数
    * */
    public String following_count;
    /*
    * 用户的密码
    * */
    public String password;

    /**
     * Prints the fields in declaration order but leaves out city and password, so neither appears
     * in text built from this string.
     */
    @Override
    public String toString() {
        return "UserInfoEntity{" +
                "sns_id='" + sns_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", sns_name='" + sns_name + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", create_time='" + create_time + '\'' +
                ", face='" + face + '\'' +
                ", nick='" + nick + '\'' +
                ", background_url='" + background_url + '\'' +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex='" + sex + '\'' +
                ", birth='" + birth + '\'' +
                ", sign='" + sign + '\'' +
                ", followed_count='" + followed_count + '\'' +
                ", following_count='" + following_count + '\'' +
                '}';
    }
}
