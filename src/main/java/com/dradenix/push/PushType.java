/*
 * Lists the push kinds, each tied to the string carried in a payload's name field.
 * getPushTypeByTag turns such a string back into a constant, and the click task uses it to decide
 * what to open.
 */
package com.dradenix.push;

import android.text.TextUtils;

public enum PushType {
	WEATHER_ALERT("alert"), 
	WEATHER_CHANGE("change"), 
	WEATHER_AQI("aqi"),
	MO_MESSAGE("xiaomo"), 
	LIFE_CARLIMIT("carlimit"), 
	NATIVE_SKIP("native_skip"), 
	LIFE_H5("life_h5"),
	LIFE_SKIN_ACTIVITY("skin_activity"), 
	// 墨运营消息
	NOTICE("notice"), 
	// 墨象升级, 可选, 推荐
	SYS_UPDATE_OPTIONAL("up_optional"), 
	// 墨象升级, 强制
	SYS_UPDATE_FORCE("up_force"), 
	// 动态的评论消息
	FEED_COMMENT("c_feed"), 
	// 分时短预报消息
	SHORT_FORECAST("snatch_notice"), 
	// 商店消息
	AVATAR_SHOP("life_dressing"),
	// 社区话题消息
	SOCIAL_COMMENT_TOPIC("c_topic"),
	// 帖子评论
	SOCIAL_SPEECH_TOPIC("c_topic_speech"), 
	// 图派发布
	PICTURE_SINGLE("pic"), 
	// 图派评论
	PICTURE_COMMENT("c_pic"); 

	/**
	 * Tags are compared with equals, so matching is case-sensitive. If two constants ever shared a
	 * tag, the one declared first would win.
	 */
	private final String mTag;

	private PushType(String tag) {
		mTag = tag;
	}

	/**
	 * 返回PushData中Name字段
	 * @return
	 */
	public String getTag() {
		return mTag;
	}

	/**
	 * 根据PushData中的Name字段判断PushTpye类型
	 * @param type
	 * @return
	 */
	public static PushType getPushTypeByTag(String type) {
		// Callers here rule out empty text first. Any other string made only of digits returns
		// null without scanning the constants.
		if (TextUtils.isDigitsOnly(type)) {
			return null;
		}

		for (PushType curType : PushType.values()) {
			if (curType.getTag().equals(type)) {
				return curType;
			}
		}

		return null;
	}
}
