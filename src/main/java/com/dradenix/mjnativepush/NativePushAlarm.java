/*
 * Schedules and cancels two daily broadcast alarms, one for the morning and one for the night push
 * time, using times read from NativePushPrefer. Both alarms wrap the same Intent and differ only
 * by request code, 0 for morning and 1 for night. scheduleAlarms uses isInFuture to pick today or
 * tomorrow, builds an absolute Date with buildAlarmDate, and hands its wall-clock millis to
 * MJAlarmManager.
 */
package com.dradenix.mjnativepush;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dradenix.alarm.MJAlarmManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 推送Alarm辅助类
 */
public class NativePushAlarm {

	private Context context;
	/**
	 * Both PendingIntents wrap this one Intent, so the request code is what keeps the morning and
	 * night alarms apart.
	 */
	private Intent alertIntent = new Intent(
			"com.dradenix.mjweather.unusual_weather_alert");

	public NativePushAlarm(Context context) {
		this.context = context;
	}

	/**
	 * 取消推送开启的Alarm
	 */
	public void cancelAlarms() {
		// Request codes 0 and 1 must match those used in scheduleAlarms, or these PendingIntents
		// will not match the scheduled alarms.
		PendingIntent mornAlertPending = PendingIntent.getBroadcast(context, 0,
				alertIntent, 0);
		PendingIntent nightAlertPending = PendingIntent.getBroadcast(context, 1,
				alertIntent, 0);
		MJAlarmManager.cancelAlarm(context, mornAlertPending);
		MJAlarmManager.cancelAlarm(context, nightAlertPending);

	}

	/**
	 * 安排闹钟启动早晚推送
	 */
	public void scheduleAlarms() {
		NativePushPrefer prefer = new NativePushPrefer();
		int moming_hour = prefer.getMorningHour();
		int moming_minutes = prefer.getMorningMinutes();
		int night_hour = prefer.getNightHour();
		int night_minutes = prefer.getNightMinutes();

		Date mornDate = buildAlarmDate(moming_hour + ":" + moming_minutes,
				isInFuture(moming_hour, moming_minutes));
		// A null date means parsing failed, and that alarm is then not set.
		if (mornDate != null) {
			// FLAG_UPDATE_CURRENT reuses any existing PendingIntent with code 0, so rescheduling
			// replaces the earlier morning alarm instead of adding a second one.
			PendingIntent mornAlertPending = PendingIntent.getBroadcast(
					context, 0, alertIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long config_time = mornDate.getTime();
			MJAlarmManager.setAlarm(context, MJAlarmManager.TriggerType.TRIGGER_TYPE_CURRENT_TIME_MILLIS, config_time,
					mornAlertPending);
		}

		Date nightDate = buildAlarmDate(night_hour + ":" + night_minutes,
				isInFuture(night_hour, night_minutes));
		if (nightDate != null) {
			PendingIntent nightAlertPending = PendingIntent.getBroadcast(
					context, 1, alertIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			long config_time = nightDate.getTime();
			MJAlarmManager.setAlarm(context, MJAlarmManager.TriggerType.TRIGGER_TYPE_CURRENT_TIME_MILLIS, config_time,
					nightAlertPending);
		}

	}

	/**
	 * 推送时间是否在未来
	 */
	private boolean isInFuture(int hour, int minutes) {
		// Checks the hour first, then the minute, and returns true only if the given time is later
		// today or is the current minute at second 0. Example: at 08:30:15, input 8 and 30 gives
		// false, so the alarm moves to tomorrow.
		int hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		if (hour > hours) {
			return true;
		} else if (hour == hours) {

			if (minutes > minute) {
				return true;
			} else if (minutes == minute) {

				if (Calendar.getInstance().get(Calendar.SECOND) == 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 配置推送时间
	 */
	private Date buildAlarmDate(String alarmTimeString, boolean isInFuture) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added for the text form that is parsed below.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);

		// When the time has passed, the calendar moves one day forward, and add() carries over
		// month and year boundaries.
		if (isInFuture == false) {
			calendar.add(Calendar.DAY_OF_YEAR, +1);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH) + 1;
			day = calendar.get(Calendar.DATE);
		}
		// Fields are not zero-padded, so month 3 and minute 5 appear as "3" and "5".
		String config = year + "-" + month + "-" + day + "  "
				+ alarmTimeString + ":00";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// Stays null if parsing throws, and the caller then skips that alarm.
		Date date = null;
		try {
			date = formatter.parse(config);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
