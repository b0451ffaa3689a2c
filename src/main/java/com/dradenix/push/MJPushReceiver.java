/*
 * Receives push broadcasts and branches on the integer "action" extra. Action 10001 carries a
 * message: it is logged, then passed to PushNotificationProcessor when new-message notifications
 * are on. Action 10002 carries a client id: it is stored and uploaded with the current city id
 * when it changed or when the saved upload day differs from today. Any other action is ignored.
 */
package com.dradenix.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.push.info.ClientIdUploader;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.tool.preferences.SettingNotificationPrefer;

import java.util.Calendar;

public class MJPushReceiver extends BroadcastReceiver {
	private static final String logTag = MJPushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		int action = bundle.getInt("action");
		Logger.debug(logTag, "onReceive() action=" + action);

		SettingNotificationPrefer prefence = SettingNotificationPrefer.getInstance();
		switch (bundle.getInt("action")) {
			case 10001:
				EventManager.getInstance().logEvent(EVENT_TAG.PUSH_RECEIVED, bundle.getString("taskid"));
				// 如果用户设置为消息通知，则显示通知，否则不显示
				if (prefence.isNewMessageNotify()) {
					Intent bindService = new Intent(context, PushNotificationProcessor.class);
					bindService.putExtras(bundle);
					// The whole bundle is copied, so the service receives "payload", "taskid" and
					// "messageid" together.
					context.startService(bindService);
				}
				break;
			// clientid事件
			case 10002:
				String clientid = bundle.getString("clientid");
				// clientid有变化或今天未上传过，将信息重新上传
				ProcessPrefer pPrefer = new ProcessPrefer();
				Logger.debug("凹凸曼clientid", clientid);
				Logger.debug("aotuman", "上次上传ClientId" + prefence.getLastUpTime());
				// Only the day of the month is stored and compared for inequality. For example, a
				// saved 14 and today 15 uploads again, and a saved 31 with today 1 uploads too. A
				// saved 5 with today the 5th of the next month counts as already uploaded.
				if (!TextUtils.isEmpty(clientid) && (!clientid.equals(pPrefer.getClientId()) || prefence.getLastUpTime() != currentDayOfMonth())) {
					pPrefer.setClientId(clientid);
					ClientIdUploader pu = new ClientIdUploader();
					pu.upload(AreaManager.resolveCurrentCityId(AppContext.getContext()));
					prefence.setLastUpTime(currentDayOfMonth());
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Returns 1 to 31 in the device's default time zone.
	 */
	private int currentDayOfMonth() {
		long currentTiem = System.currentTimeMillis();
		Calendar cl = Calendar.getInstance();
		cl.setTimeInMillis(currentTiem);
		return cl.get(Calendar.DAY_OF_MONTH);
	}

}
