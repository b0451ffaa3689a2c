/*
 * Implements the state of a downloaded avatar that can be applied: it renders a "use" status label
 * and, on click, makes this avatar the current one. Applying writes the avatar id, type, prefix
 * and ad time range to DefaultPrefer, then moves mAvatarData.status to using through handleChange.
 * It then marks each stored city's weather cache for forced update, clears the avatar window
 * banner and saves the avatar's voice setting. Last, it posts BooleanFlag and AvatarChangedEvent
 * on the default EventBus.
 */
package com.dradenix.mjweather.assshop.control.state;

import android.content.Context;
import android.view.View;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.avatar3.AvatarDownloadTask2;
import com.dradenix.mjweather.assshop.data.enumdata.AVATAR_DATA_TYPE;
import com.dradenix.mjweather.assshop.data.holder.ViewHolder;
import com.dradenix.mjweather.assshop.event.AvatarChangedEvent;
import com.dradenix.mjweather.assshop.util.AvatarDateUtil;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.weather.state.BooleanFlag;
import com.dradenix.mjweather.weather.window.AvatarWindowManager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.ToastUtils;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.greenrobot.eventbus.EventBus;

/**
 * 独立出形象商店功能：形象商店形象状态总控制类--可使用状态
 * 
 */
public class AvailableState extends AvatarState {
	private Context mContext;

	public AvailableState(AvatarInfo avatarInfo, Context context) {
		super(avatarInfo);
		this.mContext = context;
	}

	@Override
	public void handleChange(boolean result, Object extraData) {
		// The result and extraData arguments are not read, so every call marks the avatar as in
		// use.
		mAvatarData.status = AVATAR_STATUS.AVATAR_STATE_USING;

	}

	@Override
	public void setViewState(ViewHolder vh) {
		vh.progressContainer.setVisibility(View.GONE);
		vh.statusText.setVisibility(View.VISIBLE);
		if (mAvatarData.type == AVATAR_DATA_TYPE.AVATAR_TYPE_AD.id) {
			// Ad avatars whose strartDate is the "ad_suit_avatar" marker skip the date check and
			// show the use label. Other ad avatars outside their strartDate to endDate window show
			// the out-of-time label instead.
			if (!"ad_suit_avatar".equals(mAvatarData.strartDate) && !AvatarDateUtil.isWithinPeriod(mAvatarData.strartDate, mAvatarData.endDate)) {
				vh.statusText.setText(DeviceUtil.getString(R.string.avatar_out_time));
			} else {
				vh.statusText.setText(DeviceUtil.getString(R.string.use));
			}
		} else {
			vh.statusText.setText(DeviceUtil.getString(R.string.use));
		}
		vh.statusText.setTextColor(DeviceUtil.getColor(MJApplication.sContext, R.color.setting_primary_color));
	}

	@Override
	public void handleButtonClick(final AvatarDownloadTask2.DownloadListener fileDownloadListener) {
		DefaultPrefer defaultPrefer = new DefaultPrefer();
		// The avatar switch is turned on before the id is stored, so a click applies the avatar
		// even when avatars were switched off.
		boolean isSwitchOn = new DefaultPrefer().isAvatarSwitchOn();
		if (mAvatarData != null) {
			if (!isSwitchOn) {
				new DefaultPrefer().setAvatarSwitch(true);
			}
			AvatarInfo data = mAvatarData;
			defaultPrefer.setAvatarId(data.id, false);
			defaultPrefer.setReplaceAvatarLast(true);
			// An avatar whose strartDate is the "ad_suit_avatar" marker is also stored as the
			// forced avatar id; any other avatar clears that preference with -1.
			if ("ad_suit_avatar".equals(data.strartDate)) {
				defaultPrefer.setForceAvatarId(data.id);
			} else {
				defaultPrefer.setForceAvatarId(-1);
			}
			// 预存下一次形象的类型
			defaultPrefer.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, data.type);
			// 存下形象prefix
			defaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_NAME, data.prefix);
			// 存下广告的显示起始时间
			defaultPrefer.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, data.strartDate + "/" + data.endDate);

			// 修改使用设置中形象的状态
			handleChange(true, fileDownloadListener);
			ToastUtils.showShortToastRes(R.string.avatar_using_dialog);
			// 清除缓存，立即更新
			for (AreaInfo city : AreaManager.getAllAreas(MJApplication.sContext)) {
				// Loops over every area from AreaManager, not only the current city, so each
				// city's cached weather is marked for forced update.
				WeatherCache.getInstance().markForceUpdate(city.cityId);
			}

			AvatarWindowManager.getInstance().clearBanner();
			// useVoice reads voiceId and sex from the same mAvatarData, so the avatar's voice is
			// switched together with its look.
			useVoice();
			// Both events are posted after all preference writes, so subscribers that read
			// DefaultPrefer see the new avatar id.
			EventBus.getDefault().post(new BooleanFlag());
			EventBus.getDefault().post(new AvatarChangedEvent());
		}
	}

	private void useVoice() {
		// The click is logged with the voice id as the event value before the voice id and sex are
		// saved through VoiceSettings.
		EventManager.getInstance().logEvent(EVENT_TAG.VOICE_USE_CLICK, String.valueOf(mAvatarData.voiceId));
		new VoiceSettings().saveVoiceSetting(mAvatarData.voiceId, mAvatarData.sex);
	}

}
