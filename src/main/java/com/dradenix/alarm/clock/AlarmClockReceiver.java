/*
 * Handles the alarm alert broadcast by decoding the alarm from a marshalled Parcel byte extra and
 * updating the schedule. A one-shot alarm is disabled, and a repeating one triggers a refresh.
 * Alerts more than 30 minutes late are dropped after that update. Otherwise the receiver takes a
 * wake lock, closes system dialogs and picks the alert target, either an explicit activity class
 * or an action, depending on the stored class names and whether the keyguard is up. It then starts
 * that activity, posts a notification and releases the wake lock 500 ms later.
 */
package com.dradenix.alarm.clock;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dradenix.alarm.R;
import com.dradenix.tool.log.Logger;

/**
 * 闹钟广播接收
 */
public class AlarmClockReceiver extends BroadcastReceiver {
	private static final String TAG = AlarmClockReceiver.class.getSimpleName();

	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		Logger.debug(TAG, "AlarmData Receiver Action = " + intent.getAction());
		if ("com.dradenix.mjweather.ALARM_CLOCK_ALERT".equals(intent.getAction())) {
			// The bytes must be a marshalled Parcel whose field order matches
			// AlarmClockData(Parcel).
			byte[] data = intent.getByteArrayExtra("intent.extra.alarm_raw");
			AlarmClockData alarm = null;
			if (data != null) {
				Parcel in = Parcel.obtain();
				in.unmarshall(data, 0, data.length);
				// unmarshall leaves the read position at the end, so reading must restart at 0.
				in.setDataPosition(0);
				alarm = AlarmClockData.CREATOR.createFromParcel(in);
				in.recycle();
			}
			if (alarm == null) {
				Logger.debug(TAG, "data null set next alarm");
				AlarmClockManager.refreshAlarms(context);
				return;
			}

			// The schedule is updated before the staleness check, so a dropped late alert still
			// disables or reschedules its alarm.
			if (alarm.daysOfWeek.isEmpty()) {
				Logger.debug(TAG, "!alarm.daysOfWeek.isRepeatSet()");
				AlarmClockManager.setAlarmEnabled(context, alarm.id, false);
			} else {
				Logger.debug(TAG, "alarm.daysOfWeek.isRepeatSet()");
				AlarmClockManager.refreshAlarms(context);
			}

			// Example: alarm time 09:00 received at 09:31 gives 1,860,000 ms, above 1,800,000, so
			// no alert is shown.
			long timeDiff = System.currentTimeMillis() - alarm.time;

			// 如果超过30分钟就不触发这个闹铃
			if (timeDiff > 1000 * 60 * 30) {
				return;
			}
			
			// The wake lock is held until the delayed release at the end.
			AlarmWakeLock.acquire(context);
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
			String alertAction = "com.dradenix.mjweather.alarmalert";
			ComponentName alertActivity = null;
			// The action chosen here only matters when no component ends up set. A stored class
			// name yields an explicit component inside this package.
			try {
				if (TextUtils.isEmpty(alarm.AlarmAlertActivity)) {
					alertAction = "com.dradenix.mjweather.alarmalert";
				} else {
					alertActivity = new ComponentName(context.getPackageName(), alarm.AlarmAlertActivity);
					alertAction = "com.dradenix.mjweather.alarmalertfullscreen";
				}
			} catch (Exception e) {
				Logger.error(TAG, e);
				alertAction = "com.dradenix.mjweather.alarmalertfullscreen";
			}
			

			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			// With the keyguard up, a stored full-screen class overrides the component. If none is
			// stored, only the action changes, which has effect only when no component was set
			// earlier.
			if (km.inKeyguardRestrictedInputMode()) {
				if (!TextUtils.isEmpty(alarm.AlarmAlertFullScreenActivity)) {
					try {
						alertActivity = new ComponentName(context.getPackageName(), alarm.AlarmAlertFullScreenActivity);
					} catch (Exception e) {
						Logger.error(TAG, e);
					}
				} else {
					alertAction = "com.dradenix.mjweather.alarmalertfullscreen";
				}
			}
			Intent fullScreenIntent = new Intent();
			Intent fullScreenIntentWrapper = new Intent();
			// When a component is set, no action is added. Without one, the schedule is refreshed
			// again and the intent resolves by action.
			if (alertActivity != null) {
				fullScreenIntent.setComponent(alertActivity);
				fullScreenIntentWrapper.setComponent(alertActivity);
			} else {
				Logger.debug(TAG, "trigger activity is null, using action...   set next alarm");
				AlarmClockManager.refreshAlarms(context);
				fullScreenIntent.setAction(alertAction);
				fullScreenIntentWrapper.setAction(alertAction);
			}

			fullScreenIntent.putExtra(AlarmClockData.ALARM_INTENT_EXTRA, alarm);

			// Using alarm.id as the request code gives each alarm its own PendingIntent, and
			// FLAG_UPDATE_CURRENT replaces its extras on each alert.
			PendingIntent pendingFullScreenIntent = PendingIntent.getActivity(context, alarm.id, fullScreenIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			String label = alarm.getLabelOrDefault(context);
			fullScreenIntentWrapper.putExtra(AlarmClockData.ALARM_INTENT_EXTRA, alarm);
			// NEW_TASK is required to start an activity from a receiver context.
			fullScreenIntentWrapper.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			try {
				NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
						.setContentIntent(pendingFullScreenIntent).setTicker(label).setWhen(alarm.time)
						.setContentTitle(context.getString(R.string.app_name)).setContentText(label)
						.setAutoCancel(false);
				// Android5.0（API 21）及以上使用透明图标并设置颜色
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					builder.setSmallIcon(R.drawable.moji_icon_transparent);
					builder.setColor(ContextCompat.getColor(context, R.color.moji_icon_bg));
				} else {
					builder.setSmallIcon(R.drawable.notification_icon);
				}
				Notification n = builder.build();
				
				n.flags |= Notification.FLAG_SHOW_LIGHTS;

				// This call sits inside the try after build(), so an exception while building the
				// notification also stops the alert activity from starting.
				context.startActivity(fullScreenIntentWrapper);

				if (alarm.vibrate) {
					n.defaults |= Notification.DEFAULT_VIBRATE;
				}
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				// 500 + alarm.id gives each alarm its own slot, the id the alert activity cancels.
				nm.notify(500 + alarm.id, n);// 500作为闹钟提醒的特定id
			} catch (Exception e) {
				Logger.error(TAG, e);
			}

			// Posted on the receiver's thread, this releases the wake lock after 500 ms.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					AlarmWakeLock.release();
				}
			}, 500);

		}

	}

}
