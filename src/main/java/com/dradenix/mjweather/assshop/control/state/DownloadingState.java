/*
 * Represents an avatar whose download is in progress. The item shows a progress bar filled from
 * mAvatarData.progress, clicks do nothing, and handleChange records the download outcome.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;

/**
 * 独立出形象商店功能：形象商店形象状态总控制类--下载中状态
 * 
 */
public class DownloadingState extends AvatarState {
	public DownloadingState(AvatarInfo avatarInfo) {
		super(avatarInfo);
	}

	@Override
	public void handleChange(boolean result, Object extraData) {
		// A successful download makes the avatar available; a failed one moves it to the
		// redownload status.
		if (result) {
			mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
		} else {
			mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_REDOWNLOAD;
		}
	}

	@Override
	public void setViewState(ViewHolder vh) {
		vh.progressContainer.setVisibility(View.VISIBLE);
		vh.statusText.setVisibility(View.GONE);
		vh.downloadProgress.setVisibility(View.VISIBLE);
		if(mAvatarData != null){
			vh.downloadProgress.setProgress(mAvatarData.progress);
		}
	}

	@Override
	public void handleButtonClick(AvatarDownloadTask2.DownloadListener fileDownloadListener) {
	}

}
