/*
 * Reads and writes the selected voice. The id is stored in DefaultPrefer, and the sex is stored in
 * VoiceSharedPref under VOICE_USING_SEX, defaulting to 0.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import android.content.Context;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.areamanagement.entity.AreaInfo;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.List;

public class VoicePrefHelper {

	private VoiceSharedPref sharedPref;

	public VoicePrefHelper(Context context) {
		sharedPref = new VoiceSharedPref(context);
	}

	public int getVoiceId() {
		return new DefaultPrefer().getVoiceId();
	}

	public void setVoiceId(int id) {
		new DefaultPrefer().setVoiceId(id);
		// Choosing voice 1 while the voice language is not CN marks the weather of every stored
		// area for a forced update; any other id only stores the value.
		if (id == 1
				&& !new ProcessPrefer().getVoiceLanguageOrDefault().equals("CN")) {
			//默认语音改变的时候，天气更新
			List<AreaInfo> areaList = AreaManager.getAllAreas(MJApplication.sContext);
			for (AreaInfo areaInfo : areaList) {
				WeatherCache.getInstance().markForceUpdate(areaInfo.cityId);
			}
		}
	}

	public int getSex() {
		return sharedPref.getInt(VoiceSharedPref.KeyConstant.VOICE_USING_SEX, 0);
	}

	public void setSex(int sex) {
		sharedPref.putObject(VoiceSharedPref.KeyConstant.VOICE_USING_SEX, sex);
	}
}
