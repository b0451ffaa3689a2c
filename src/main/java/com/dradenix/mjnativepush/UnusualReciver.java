/*
 * Receives the unusual-weather broadcast and starts WeatherWarnPushService when the action matches
 * and both the alert preference and the new-message notification setting are on.
 */
package com.dradenix.mjnativepush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

public class UnusualReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		 NativePushPrefer preference = new NativePushPrefer();
		 SettingNotificationPrefer p=SettingNotificationPrefer.getInstance();

		Logger.debug("aotuman", "shoudao异常天气提醒");
		if ("com.dradenix.mjweather.unusual_weather_alert".equals(action) && preference.isWeatherAlert() && p.isNewMessageNotify()) {
			try {
				Intent service = new Intent(context, WeatherWarnPushService.class);
				// Any failure to start the service is dropped, and the broadcast ends quietly.
				context.startService(service);
			} catch (Exception e) {
			}
		}
	}
}
