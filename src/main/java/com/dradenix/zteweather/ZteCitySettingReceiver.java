/*
 * Handles the concerned-area-changed broadcast. It puts the broadcast's city id into the second
 * slot of the stored two-element widget area array, saves the array, passes it to AreaManager, and
 * refreshes the widgets' FACE layer.
 */
package com.dradenix.zteweather;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.core.ELayer;
import com.dradenix.areamanagement.AreaManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

/***
 * 接收系统设置桌面天气小挂件分享城市的广播 设置城市展示 改变小挂件展示的城市
 * 
 */
public class ZteCitySettingReceiver extends BroadcastReceiver {

	/**
	 * Created on the first matching broadcast and reused by this receiver instance.
	 */
	private ProcessPrefer prefs;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("intent.action.notify.moji.concerned.area.changed")) {
			updateWidgets(context, intent);
		}
	}

	private void updateWidgets(Context context, Intent intent) {
		// If the extra is missing, -1 is written into the slot as is.
		int cityId = intent.getIntExtra("city_id", -1);
		if (prefs == null) {
			prefs = new ProcessPrefer(context);
		}
		int[] widgetAreaIds = prefs.getWidgetAreaIds();
		// Only a two-element array is changed; null or any other length skips saving and the
		// refresh. Example: stored [101, 202] with city_id 303 becomes [101, 303].
		if (widgetAreaIds != null&& widgetAreaIds.length == 2) {
			widgetAreaIds[1] = cityId;
			prefs.setWidgetAreaIds(widgetAreaIds);
			AreaManager.updateConcernedAreas(context, widgetAreaIds);
			AppWidgetUpdater.getInstance().update(AppContext.getContext(), ELayer.FACE);
			Logger.log("TempTest","接收Acme系统设置逛广播，更新Widget");
		}
	}
}
