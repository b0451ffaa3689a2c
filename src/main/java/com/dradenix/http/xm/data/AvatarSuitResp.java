/*
 * Response entity for the suit list. Its xls field holds AvatarInfo entries and starts as an empty
 * ArrayList, so it stays non-null unless it is reassigned, and isShowMore is a plain boolean flag.
 */
package com.dradenix.http.xm.data;

import com.dradenix.requestcore.entity.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class AvatarSuitResp extends BaseResponse {
	public List<AvatarInfo> xls = new ArrayList<AvatarInfo>();

	public boolean isShowMore;

	/**
	 * Inner non-static class, so each instance needs an enclosing AvatarSuitResp. It repeats a
	 * subset of the AvatarInfo fields, but here useNum is a long rather than an int.
	 */
	public class SingleAvatar {
		// 形象卡片图标
		public String cardurl;

		// 形象下载地址
		public String avatarDownUrl;

		/**
		 * 形象ID
		 */
		public int id;

		public String avatarName;

		public String details;

		// 是否是新形象
		public boolean isNew;
		/**
		 * 类型
		 */
		public int type;
		/**
		 * 性别
		 */
		public int sex;

		/** 开始日期 */
		public String strartDate;
		/** 截止日期 */
		public String endDate;

		/**
		 * 关键字
		 */
		public String key;

		// 头像地址
		public String faceurl;

		// 背景图
		public String bkurl;
		// 使用次数
		public long useNum;
		// 语音Id
		public int voiceId;
		// 需要的语音地址
		public String voiceUrl;
		// 形象前缀
		public String prefix;

		// 试听地址
		public String trialUrl;

		public String cardValidTimeDetails;

	}

	public AvatarSuitResp() {
	}
}
