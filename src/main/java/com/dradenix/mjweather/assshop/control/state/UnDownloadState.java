/*
 * Handles an avatar not yet downloaded: the item shows a progress bar at zero, or an out-of-time
 * label for expired ad avatars, and a click downloads it. handleButtonClick checks storage and
 * network first. Unless the previous AvatarDownloadTask is still downloading, it then sets
 * mAvatarData.status to downloading and runs a new task on the IO thread with the caller's
 * listener. ReDownloadState extends this class with the same logic.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;
import com.dradenix.mjweather.assshop.util.AvatarDateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.thread.ThreadType;

/**
 * 独立出形象商店功能：形象商店形象状态总控制类--未下载状态
 * 
 */
public class UnDownloadState extends AvatarState {
	/**
	 * Null until the first accepted click; after that, its downloading flag is what blocks
	 * duplicate downloads of this avatar.
	 */
	private AvatarDownloadTask downloadTask = null;

	public UnDownloadState(AvatarInfo avatarInfo) {
		super(avatarInfo);
	}

	@Override
	public void handleChange(boolean result, Object extraData) {
		mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_DOWNLOADING;
	}

	@Override
	public void setViewState(ViewHolder vh) {
		if (mAvatarData.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id) {
			// The "ad_suit_avatar" marker in strartDate exempts an ad avatar from the date check,
			// so it always gets the progress bar.
			if (!"ad_suit_avatar".equals(mAvatarData.strartDate) && !AvatarDateUtil.isWithinPeriod(mAvatarData.strartDate, mAvatarData.endDate)) {
				vh.statusText.setVisibility(View.VISIBLE);
				vh.progressContainer.setVisibility(View.GONE);
				vh.statusText.setText(DeviceUtil.getString(R.string.avatar_out_time));
				vh.statusText.setBackgroundResource(R.drawable.avs_mo_unuse);
			} else {
				vh.statusText.setVisibility(View.GONE);
				vh.progressContainer.setVisibility(View.VISIBLE);
				vh.downloadProgress.setVisibility(View.VISIBLE);
				vh.downloadProgress.setProgress(0);
			}
		} else {
			vh.statusText.setVisibility(View.GONE);
			vh.progressContainer.setVisibility(View.VISIBLE);
			vh.downloadProgress.setVisibility(View.VISIBLE);
			vh.downloadProgress.setProgress(0);
		}
		vh.statusText.setTextColor(DeviceUtil.getColor(MJApplication.sContext, R.color.setting_primary_color));
	}

	@Override
	public void handleButtonClick(final AvatarDownloadTask2.DownloadListener fileDownloadListener) {
		if (!DeviceUtil.isSdcardAvailable()) {
			ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
		} else if (!DeviceUtil.isNetworkAvailable()) {
			ToastUtils.showShortToastRes(R.string.network_exception);
		} else if (downloadTask == null || !downloadTask.downloading) {
			// handleChange runs before the task is created and executed, so the status already
			// reads downloading when the task starts.
			handleChange(true, null);
			downloadTask = new AvatarDownloadTask(mAvatarData, fileDownloadListener);
			downloadTask.execute(ThreadType.IO_THREAD);
		}
	}
}
