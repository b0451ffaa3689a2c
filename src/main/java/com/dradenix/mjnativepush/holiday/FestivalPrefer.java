/*
 * Stores one string in the private preference file "festival_prefer" under its single key
 * FESTIVAL. FestivalPushScheduler uses it to record the day it last checked for festivals.
 */
package com.dradenix.mjnativepush.holiday;

import android.content.Context;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;

public class FestivalPrefer extends BasePreferenceStore {

	public enum KeyConstant implements PreferenceKey {
		FESTIVAL;
	}

	@Override
	public String getFileName() {
		return "festival_prefer";
	}

	@Override
	public int getMode() {
		return Context.MODE_PRIVATE;
	}
	public FestivalPrefer() {
		super(AppContext.getContext());
	}
	public void setFestival(String FESTIVAL) {
		putString(KeyConstant.FESTIVAL, FESTIVAL);
	}

	public String getFestival() {
		// Returns "" when nothing is stored, so callers can call equals on the result without a
		// null check.
		return getString(KeyConstant.FESTIVAL, "");
	}

}
