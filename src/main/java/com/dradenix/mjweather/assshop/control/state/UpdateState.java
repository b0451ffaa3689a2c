/*
 * Handles a downloaded avatar that has an update. The item shows an update label, or an
 * out-of-time label with the unusable background for expired ad avatars. A click runs
 * AvatarDownloadTask3 on the IO thread. It requires storage, network and no running task, and sets
 * the status to updating before the task starts.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.view.View;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask3;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;
import com.dradenix.mjweather.assshop.util.AvatarDateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.thread.ThreadType;

/**
 * 独立出形象商店功能：形象商店形象状态总控制类--更新状态
 * 
 */
public class UpdateState extends AvatarState {
	/**
	 * Its running flag, not the downloading flag used by the download states, keeps a second click
	 * from starting a parallel update.
	 */
	private AvatarDownloadTask3 downloadTask = null;

	public UpdateState(AvatarInfo avatarInfo) {
		super(avatarInfo);
	}

	@Override
	public void handleChange(boolean result, Object extraData) {
		mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_UPDATING;
	}

	@Override
	public void setViewState(ViewHolder vh) {
		vh.progressContainer.setVisibility(View.GONE);
		vh.statusText.setVisibility(View.VISIBLE);

		if (mAvatarData.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id) {
			// As in the other states, a strartDate equal to "ad_suit_avatar" bypasses the period
			// check and keeps the update label.
			if (!"ad_suit_avatar".equals(mAvatarData.strartDate) && !AvatarDateUtil.isWithinPeriod(mAvatarData.strartDate, mAvatarData.endDate)) {
				vh.statusText.setText(DeviceUtil.getString(R.string.avatar_out_time));
				vh.statusText.setBackgroundResource(R.drawable.avs_mo_unuse);
			} else {
				vh.statusText.setText(DeviceUtil.getString(R.string.avatar_my_list_update));
			}
		} else {
			vh.statusText.setText(DeviceUtil.getString(R.string.avatar_my_list_update));
		}
		vh.statusText.setTextColor(DeviceUtil.getColor(MJApplication.sContext, R.color.setting_primary_color));
	}

	@Override
	public void handleButtonClick(final AvatarDownloadTask2.DownloadListener fileDownloadListener) {
		if (!DeviceUtil.isSdcardAvailable()) {
			ToastUtils.showShortToastRes(R.string.rc_nosdcardOrProtocted);
		} else if (!DeviceUtil.isNetworkAvailable()) {
			ToastUtils.showShortToastRes(R.string.network_exception);
		} else if (downloadTask == null || !downloadTask.running) {
			// The status changes only on this branch; the toast branches leave the avatar in the
			// update status.
			handleChange(true, null);
			downloadTask = new AvatarDownloadTask3(mAvatarData, fileDownloadListener);
			downloadTask.execute(ThreadType.IO_THREAD);
		}
	}
}
