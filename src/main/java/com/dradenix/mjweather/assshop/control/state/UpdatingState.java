/*
 * Represents an avatar whose update is running. The item shows an updating label in the primary
 * color, clicks are ignored, and handleChange records how the update ended.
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
 * 独立出形象商店功能：形象商店形象状态总控制类--更新中状态
 * 
 */
public class UpdatingState extends AvatarState {
	public UpdatingState(AvatarInfo avatarInfo) {
		super(avatarInfo);
	}

	@Override
	public void handleChange(boolean result, Object extraData) {
		// Success makes the avatar available; failure returns it to the update status rather than
		// to the redownload status used after a failed download.
		if (result) {
			mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_AVAILABLE;
		} else {
			mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_UPDATE;
		}
	}

	@Override
	public void setViewState(ViewHolder vh) {
		vh.progressContainer.setVisibility(View.GONE);
		vh.statusText.setVisibility(View.VISIBLE);
		vh.statusText.setText(DeviceUtil.getString(R.string.avatar_my_list_updating));
		vh.statusText.setTextColor(DeviceUtil.getColor(MJApplication.sContext, R.color.setting_primary_color));
	}

	@Override
	public void handleButtonClick(AvatarDownloadTask2.DownloadListener fileDownloadListener) {
	}
}
