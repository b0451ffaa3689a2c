/*
 * Preference store backed by a private file named after PreferenceNameEnum.VOICE_SHOP. KeyConstant
 * supplies its keys, and VoicePrefHelper uses the VOICE_USING_SEX key here to keep the selected
 * voice's sex.
 */
package com.dradenix.mjweather.assshop.voice.modle;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public class VoiceSharedPref extends BasePreferenceStore {

	public VoiceSharedPref(Context context) {
		super(context);
	}

	public static enum KeyConstant implements PreferenceKey {

		/**
		 * 正在使用的语音Id
		 */
		VOICE_USING_ID,

		/**
		 * 正在使用语音的性别
		 */
		VOICE_USING_SEX,

		USING_VOICE_END_TIME,
		/**
		 * 默认闹钟
		 */
		ADD_DEFAULT_CLOCK,
		/**
		 * 是否删除全部闹钟
		 */
		IS_ALL_CLOCKS_DELETED
	}

	@Override
	public String getFileName() {
		return PreferenceNameEnum.VOICE_SHOP.toString();
	}

	@Override
	public int getMode() {
		return Context.MODE_PRIVATE;
	}
}
