/*
 * Holds the fields of one push payload, filled by Gson. taskid and messageid are set afterwards by
 * PushNotificationProcessor from the broadcast extras, and name selects the PushType.
 */
package com.dradenix.push;

import android.text.TextUtils;

import java.io.Serializable;

public class PushData implements Serializable {
	public String name;
	public String title;
	public String alert;
	public String feedid;
	public String feedtype;
	public String file;
	public String native_param;
	// 推荐语
	public String recommendtitle;
	public String icon;
	// 城市id
	public String cityid;
	public String h5;
	// 话题id
	public String topicid;
	// 是否ope
	public String is_ope;
	// 个推任务id
	public String taskid;
	// 个推消息id
	public String messageid;
	public String pid;
	public String sns;
	public String stationid;

	/**
	 * 根据PushData中的Name字段判断PushTpye类型
	 * @param type
	 * @return
	 */
	public PushType getPushTypeByTag(String type) {
		// Works the same way as PushType.getPushTypeByTag. A name made only of digits, and one
		// that matches no tag, both give null.
		if (TextUtils.isDigitsOnly(type)) return null;

		for (PushType pushType : PushType.values()) {
			if (pushType.getTag().equals(type)) return pushType;
		}

		return null;
	}
}
