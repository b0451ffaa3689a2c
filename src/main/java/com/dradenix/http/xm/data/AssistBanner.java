/*
 * Serializable banner entry that bundles its image, trial audio, jump target and the avatar and
 * voice it features.
 */
package com.dradenix.http.xm.data;

import java.io.Serializable;

public class AssistBanner implements Serializable {
	public int id;
	public String bannerUrl;
	public int sex;// 形象角色性别
	public String trialUrl;// 试听地址

	/** 跳转相关 */
	public String jumpUrl;

	public int jumpType;// 跳转类型

	/** 形象相关 */
	public int avatarId;
	public int voiceId;
	public String voiceUrl;// 声音试听地址
	public AvatarInfo avatarData;//形象数据
}
