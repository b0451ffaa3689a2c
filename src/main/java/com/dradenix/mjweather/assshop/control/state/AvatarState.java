/*
 * Defines the common contract for avatar shop item states. Each subclass wraps the same
 * AvatarInfo, renders a ViewHolder for its status, reacts to the item button, and updates
 * mAvatarData.status in handleChange.
 */
package com.dradenix.mjweather.assshop.control.state;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;

import java.io.Serializable;

/**
 * 独立出形象商店功能：形象商店形象状态总控制类(抽象类)
 * 
 */
public abstract class AvatarState implements Serializable {
	/**
	 * 形象数据
	 */
	protected AvatarInfo mAvatarData;

	public AvatarState(AvatarInfo avatarInfo) {
		mAvatarData = avatarInfo;
	}

	public abstract void handleChange(boolean result, Object extraData);

	public abstract void setViewState(ViewHolder vh);

	/**
	 * 响应形象商店各种button的点击事件
	 * 
	 * @param fileDownloadListener
	 */
	public abstract void handleButtonClick(AvatarDownloadTask2.DownloadListener fileDownloadListener);

}
