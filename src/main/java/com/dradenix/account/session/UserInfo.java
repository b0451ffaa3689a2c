/*
 * Flat, mutable holder for one user's profile that can travel on the bus as an Event. Its fields
 * match a row of the UserInfo table column by column. Every field besides rowId is text, counts
 * and dates included.
 */
package com.dradenix.account.session;

import com.dradenix.bus.event.Event;

public class UserInfo implements Event {
	/**
	 * Filled only when a row is read back by queryUserInfo; inserts let the database assign it.
	 */
	public int rowId;// 数据库 rowId
	public String snsId;// 用户sns id
	public String account;// 登录账号
	public String userId;
	public String loginType;// 登录方式
	public String password;// 登录密码
	public String nickName;// 用户昵称
	public String faceImageUrl;// 头像地址
	public String type;
	public String status;
	public String createTime;
	public String backgroundUrl;// 背景地址
	public String email;// email
	public String mobile;// 电话
	public String sex;// 性别
	public String birth;// 生日
	public String sign;// 签名
	public String cityId;
	public String followedCount;
	public String followingCount;
	public String snsName;
	public String cityName;// 城市名称

	@Override
	public String toString() {
		// Lists every field except rowId, cityId and cityName.
		return "UserInfo{" + "account='" + account + '\'' + ", password='" + password + '\'' + ", login_type='" + loginType + '\'' + ", sns_id='"
				+ snsId + '\'' + ", user_id='" + userId + '\'' + ", nick='" + nickName + '\'' + ", sns_name='" + snsName + '\'' + ", type='" + type
				+ '\'' + ", status='" + status + '\'' + ", create_time='" + createTime + '\'' + ", face='" + faceImageUrl + '\'' + ", background_url='"
				+ backgroundUrl + '\'' + ", email='" + email + '\'' + ", mobile='" + mobile + '\'' + ", sex='" + sex + '\'' + ", birth='" + birth + '\''
				+ ", sign='" + sign + '\'' + ", followed_count='" + followedCount + '\'' + ", following_count='" + followingCount + '\'' + '}';
	}
}
