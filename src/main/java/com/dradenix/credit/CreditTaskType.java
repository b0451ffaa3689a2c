/*
 * Lists the credit task kinds. Each constant holds a string resource for its name, a numeric type
 * code and a point value. getCreditTaskType maps a code back to its constant and falls back to
 * ERROR. The fields are public and mutable, so changing a constant changes it for every user in
 * the process.
 */
package com.dradenix.credit;

/**
 * 积分任务
 */
public enum CreditTaskType {
	/**
	 * 全部任务
	 */
	DAY_ALL_DONE(R.string.credit_task_day_all_done, 0,0),
	/**
	 * 注册登录
	 */
	REGISTER_LOGIN(R.string.credit_task_register_login,1,2),
	/**
	 * 上传头像并且修改昵称
	 */
	UPLOAD_FACE_CHANGE_NICK(R.string.credit_task_upload_face_change_nick, 2,2),
	/**
	 * 完善个人资料
	 */
	COMPLETE_PERSONAL_INFO(R.string.credit_task_complete_personal_info, 3,2),
	/**
	 * 发表话题
	 */
	UPLOAD_NEW_MOQUAN_TOPIC(R.string.credit_task_upload_moquan_topic,4,2),
	/**
	 * 参与主题
	 */
	PARTICIPATE_MOQUAN_TOPIC(R.string.credit_task_participate_moquan_topic,5,2),
	/**
	 * 评论
	 */
	MAKE_COMMENT(R.string.credit_task_make_comment,6,2),
	/**
	 * 发表现场图
	 */
	UPLOAD_LIVE_VIEW(R.string.credit_task_upload_live_view,7,2),
	/**
	 * 天气分享
	 */
	SHARE_WEATHER(R.string.credit_task_share_weather,8,2),
	/**
	 * 浏览动态
	 */
	WATCH_ALL_FEEDS(R.string.credit_task_watch_all_feeds,9,2),
	/**
	 * 签到
	 */
	SIGN_IN(R.string.credit_task_sign_in,10,2),
	/**
	 * 话题设为精华
	 */
	TOPIC_SET_ESSENCE(R.string.credit_task_topic_set_essence,11,2),
	/**
	 * 未知类型
	 */
	ERROR(R.string.short_time_invite_unknown_error,12,0);

	/**
	 * Codes 0 to 12 are unique across the constants, so a code identifies exactly one constant.
	 */
	public int taskNameRes;
	public int taskType;
	public int taskPoint;

	CreditTaskType(final int taskNameRes, final int taskType, final int taskPoint) {
		this.taskNameRes = taskNameRes;
		this.taskType = taskType;
		this.taskPoint = taskPoint;
	}

	/**
	 * 设置分数
	 *
	 * @param point 分数
	 */
	public void setTaskPoint(final int point) {
		// Enum constants are single shared instances, so this new point value is seen everywhere
		// that constant is used.
		this.taskPoint = point;
	}

	/**
	 * Because the codes are unique, the mix of else-if and separate if checks still picks at most
	 * one constant: 7 gives UPLOAD_LIVE_VIEW, while 12 or an unlisted 42 stays ERROR.
	 */
	public static CreditTaskType getCreditTaskType(int type) {
		CreditTaskType typeLocal = ERROR;
		if (DAY_ALL_DONE.taskType == type) {
			typeLocal = DAY_ALL_DONE;
		} else if (REGISTER_LOGIN.taskType == type) {
			typeLocal = REGISTER_LOGIN;
		} else if (UPLOAD_FACE_CHANGE_NICK.taskType == type) {
			typeLocal = UPLOAD_FACE_CHANGE_NICK;
		}

		if (COMPLETE_PERSONAL_INFO.taskType == type) {
			typeLocal = COMPLETE_PERSONAL_INFO;
		}

		if (UPLOAD_NEW_MOQUAN_TOPIC.taskType == type) {
			typeLocal = UPLOAD_NEW_MOQUAN_TOPIC;
		}
		if (PARTICIPATE_MOQUAN_TOPIC.taskType == type) {
			typeLocal = PARTICIPATE_MOQUAN_TOPIC;
		}
		if (MAKE_COMMENT.taskType == type) {
			typeLocal = MAKE_COMMENT;
		}

		if (UPLOAD_LIVE_VIEW.taskType == type) {
			typeLocal = UPLOAD_LIVE_VIEW;
		}
		if (SHARE_WEATHER.taskType == type) {
			typeLocal = SHARE_WEATHER;
		}
		if (WATCH_ALL_FEEDS.taskType == type) {
			typeLocal = WATCH_ALL_FEEDS;
		}
		if (SIGN_IN.taskType == type) {
			typeLocal = SIGN_IN;
		}
		if (TOPIC_SET_ESSENCE.taskType == type) {
			typeLocal = TOPIC_SET_ESSENCE;
		}
		return typeLocal;
	}
}
