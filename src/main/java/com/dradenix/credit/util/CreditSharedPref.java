/*
 * Preference store for the user's credit data, kept in a private file named by
 * PreferenceNameEnum.CREDIT; CreditRedirector reads USER_CREDIT from it with a default of -1.
 */
package com.dradenix.credit.util;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

/**
 * 用于存取用户的积分信息
 * 
 */
public class CreditSharedPref extends BasePreferenceStore {

	public CreditSharedPref(Context context) {
		super(context);
	}

	/**
	 * 表示用户积分的存储键常量
	 * 
	 */
	public enum KeyConstant implements PreferenceKey {
		/**
		 * Enum constant names act as the preference keys.
		 */
		LAST_UPDATE_TIME, USER_CREDIT
	}

	/**
	 * 设置文件名称
	 */
	@Override
	public String getFileName() {
		return PreferenceNameEnum.CREDIT.toString();
	}

	/**
	 * 设置文件的打开模式
	 */
	@Override
	public int getMode() {
		return Context.MODE_PRIVATE;
	}

}
