/*
 * Represents the avatar currently in use. The item shows an in-use label in gray on a clear
 * background, clicks do nothing, and handleChange moves the avatar back to available whatever
 * result is passed.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;
import com.dradenix.tool.DeviceUtil;

/**
 * 独立出形象商店功能：形象商店形象状态总控制类--使用中状态
 * 
 */
public class UsingState extends AvatarState {
	public UsingState(AvatarInfo avatarInfo) {
		super(avatarInfo);
	}

	@Override
	public void handleChange(boolean result, Object extraData) {
		mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
	}

	@Override
	public void setViewState(ViewHolder vh) {
		vh.progressContainer.setVisibility(View.GONE);
		vh.statusText.setVisibility(View.VISIBLE);
		vh.statusText.setText(DeviceUtil.getString(R.string.avatar_status_using));
		vh.statusText.setTextColor(DeviceUtil.getColor(MJApplication.sContext, R.color.gray_50p));
		// The clear drawable replaces the unusable background that the download and update states
		// set on the same statusText.
		vh.statusText.setBackgroundResource(R.drawable.clear);
	}

	@Override
	public void handleButtonClick(AvatarDownloadTask2.DownloadListener fileDownloadListener) {
	}
}
