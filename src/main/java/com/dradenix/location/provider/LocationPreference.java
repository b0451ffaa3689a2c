/*
 * Defines a private preference store for location data, which takes its file name from
 * PreferenceNameEnum.LOCATION_INFO, with KeyConstant supplying its PreferenceKey values.
 */
package com.dradenix.location.provider;

import android.content.Context;

import com.dradenix.tool.preferences.core.BasePreferenceStore;
import com.dradenix.tool.preferences.core.PreferenceKey;
import com.dradenix.tool.preferences.core.PreferenceNameEnum;

public final class LocationPreference extends BasePreferenceStore
{
	public  LocationPreference(Context context)
	{
		super(context);
	}

	@Override
	public String getFileName()
	{
		return PreferenceNameEnum.LOCATION_INFO.toString();
	}

	@Override
	public int getMode()
	{
		// MODE_PRIVATE makes the preference file readable only by this app.
		return Context.MODE_PRIVATE;
	}

	public static enum KeyConstant implements PreferenceKey
	{
		AMAP_TIME,
		MJ_TIME,
		GSM_TIME,
		CDMA_TIME,
		IP_TIME,
		TV_TIME,
		TEST
	}
}
