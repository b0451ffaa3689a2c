package com.dradenix.alarm.clock;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns of the alarms table of AlarmClockProvider.
 */
public final class AlarmColumns implements BaseColumns {
	/**
	 * In the table's column order, which AlarmClockData(Cursor) reads by index.
	 */
	public static final String[] QUERY_COLUMNS = { _ID, "hour", "minutes", "daysofweek", "alarmtime", "enabled",
			"vibrate", "message", "alert", "alert_full" };

	/**
	 * content://&lt;package&gt;.alarm.alarmclock/alarm, the authority AlarmClockProvider builds.
	 */
	public static Uri getContentUri(Context context) {
		return Uri.parse("content://" + context.getPackageName() + ".alarm.alarmclock/alarm");
	}
}
