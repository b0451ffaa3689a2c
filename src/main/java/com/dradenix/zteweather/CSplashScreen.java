/*
 * Launcher activity that logs its creation and then runs LauncherActivity's onCreate unchanged.
 */
package com.dradenix.zteweather;

import android.os.Bundle;

import com.dradenix.mjweather.LauncherActivity;
import com.dradenix.tool.log.Logger;

public class CSplashScreen extends LauncherActivity {

	private static final String TAG = CSplashScreen.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log(TAG, " CSplashScreen onCreated");
		super.onCreate(savedInstanceState);
	}
}
