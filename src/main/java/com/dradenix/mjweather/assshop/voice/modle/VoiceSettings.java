/*
 * Front end for voice selection: it starts the list load and reads or saves the selected voice id
 * and sex through VoicePrefHelper.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.List;

public class VoiceSettings {

	private VoicePrefHelper prefs;

	public VoiceSettings() {
		prefs = new VoicePrefHelper(MJApplication.sContext);
	}

	/**
	 * 加载所有的语音
	 */
	public void startLoading(VoiceLoadCallback callback) {
		new VoiceLoadTask(callback).execute(ThreadType.NORMAL_THREAD);
	}

	public int getUsingVoiceId() {
		int usingId = prefs.getVoiceId();
		// Only the returned value falls back to 1; the stored id is left unchanged.
		if (!AvatarUtils.isVoiceReady(usingId)) {
			// 语音不可用时使用默认语音
			usingId = 1;
		}
		return usingId;
	}

	public int getUsingSex() {
		return prefs.getSex();
	}

	/**
	 * 保存并且应用语音设置
	 *
	 * @return true：setting保存成功，false：保存失败
	 */
	public boolean saveVoiceSetting(int id, int sex) {
		boolean isSuccess = true;

		// Uses the effective id from before the save. Switching either to or from voice 1 under a
		// non-CN voice language therefore forces weather updates, and setVoiceId may mark the
		// areas again when the new id is 1.
		if ((1 == getUsingVoiceId() || 1 == id)
				&& !new ProcessPrefer().getVoiceLanguageOrDefault().equals("CN")) {
			//默认语音改变的时候，天气更新
			List<AreaInfo> areaList = AreaManager.getAllAreas(MJApplication.sContext);
			for (AreaInfo areaInfo : areaList) {
				WeatherCache.getInstance().markForceUpdate(areaInfo.cityId);
			}
		}

		if (id == 0) {
			id = 1;
		}


		prefs.setVoiceId(id);
		prefs.setSex(sex);

		// Id 0 has already been turned into 1 above; a negative id is still stored, but the method
		// reports false.
		if (id < 0) {
			isSuccess = false;
		}
		return isSuccess;
	}

	public interface VoiceLoadCallback {
		void onLoaded(List<VoiceDataModel> models);

		void onEmpty();
	}
}
