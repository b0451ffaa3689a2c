/*
 * Holds one alarm's settings and moves them between a database cursor, a Parcel and intents. The
 * settings are the id, the enabled flag, a 24-hour time, the repeat days as a bit set, the trigger
 * time in milliseconds, vibrate, a label and two alert activity class names. The cursor
 * constructor reads columns by position, and the Parcel constructor must read fields in the same
 * order that writeToParcel writes them. DaysOfWeek keeps bit 0 as Monday through bit 6 as Sunday,
 * turns the bits into display text and counts the days until the next set day.
 */
package com.dradenix.alarm.clock;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.alarm.R;
import com.dradenix.tool.log.Logger;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * 闹钟数据
 * 
 */
public final class AlarmClockData implements Parcelable {
	private static final String TAG = AlarmClockData.class.getSimpleName();
	public static final String ALARM_INTENT_EXTRA = "intent.extra.alarm";
	public int id;
	public boolean enabled;// true为闹铃打开状态
	// In 24 hour format
	public int hour;
	public int minutes;
	public DaysOfWeek daysOfWeek;
	public long time;
	public boolean vibrate;
	public String label;

	public String AlarmAlertActivity;
	public String AlarmAlertFullScreenActivity;
	private static final int DAYS_OF_WEEK_NO_DAY = 0;
	/**
	 * 127 sets all seven bits (0b1111111).
	 */
	private static final int DAYS_OF_WEEK_EVERYDAY = 127;
	public static final Creator<AlarmClockData> CREATOR = new Creator() {
		@Override
		public AlarmClockData createFromParcel(Parcel p) {
			return new AlarmClockData(p);
		}

		@Override
		public AlarmClockData[] newArray(int size) {
			return new AlarmClockData[size];
		}
	};

	/**
	 * 31 sets bits 0 to 4, which DAY_MAP maps to Monday through Friday.
	 */
	private static final int DAYS_OF_WEEK_WORKING_DAY = 31; // 默认为周一到周五
	/**
	 * 96 is 32 + 64, bits 5 and 6, which DAY_MAP maps to Saturday and Sunday.
	 */
	private static final int DAYS_OF_WEEK_WEEKEND = 96;// 默认周末

	/**
	 * Starts at the current hour and minute with enabled left false. The repeat set follows today:
	 * on a Saturday or Sunday it is 96, otherwise 31.
	 */
	public AlarmClockData() {
		id = -1;
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		hour = c.get(Calendar.HOUR_OF_DAY);
		minutes = c.get(Calendar.MINUTE);
		vibrate = false;
		int week = c.get(Calendar.DAY_OF_WEEK);//  1为周日，7为周六
		Logger.debug(TAG, "week =" + week);
		if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
			daysOfWeek = new DaysOfWeek(DAYS_OF_WEEK_WEEKEND);
		} else {
			daysOfWeek = new DaysOfWeek(DAYS_OF_WEEK_WORKING_DAY);
		}
		label = "";
		AlarmAlertActivity = "";
		AlarmAlertFullScreenActivity = "";
	}

	public AlarmClockData(Cursor c) {
		this(c, false);
	}

	/**
	 * Indices follow the column order of the alarms table: 0 _id, 1 hour, 2 minutes, 3 daysofweek,
	 * 4 alarmtime, 5 enabled, 6 vibrate, 7 message, 8 alert, 9 alert_full. The cursor must project
	 * columns in that order. When clearAlerts is true, columns 8 and 9 are never read.
	 */
	public AlarmClockData(Cursor c, boolean clearAlerts) {
		// Set all columns, in the order of the alarms table
		id = c.getInt(0);
		enabled = c.getInt(5) == 1;
		hour = c.getInt(1);
		minutes = c.getInt(2);
		daysOfWeek = new DaysOfWeek(c.getInt(3));
		time = c.getLong(4);
		vibrate = c.getInt(6) == 1;
		label = c.getString(7);
		// Clear activity extras.
		if (clearAlerts) {
			AlarmAlertActivity = "";
			AlarmAlertFullScreenActivity = "";
		} else {

			AlarmAlertActivity = c.getString(8);
			AlarmAlertFullScreenActivity = c.getString(9);
		}
	}

	/**
	 * Must read in exactly the order writeToParcel writes; booleans travel as int 1 or 0.
	 */
	public AlarmClockData(Parcel p) {
		id = p.readInt();
		enabled = p.readInt() == 1;
		hour = p.readInt();
		minutes = p.readInt();
		daysOfWeek = new DaysOfWeek(p.readInt());
		time = p.readLong();
		vibrate = p.readInt() == 1;
		label = p.readString();
		AlarmAlertActivity = p.readString();
		AlarmAlertFullScreenActivity = p.readString();
	}

	public String getLabelOrDefault(Context context) {
		// A null or empty label falls back to the default label resource.
		return label == null || label.length() == 0 ? context.getString(R.string.default_label) : label;
	}

	/**
	 * DaysOfWeek -- stores the days of the week as a set of bits. Provides a
	 * method for getting the localized days of the week as well as checking
	 * whether a particular day is set or not.
	 * 
	 */
	public final static class DaysOfWeek {
		/**
		 * Index i is bit i. The Calendar constant it holds is also the index into the
		 * DateFormatSymbols weekday arrays.
		 */
		private static final int[] DAY_MAP = new int[] { Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
				Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY, };

		private int bits;

		public DaysOfWeek(int bits) {
			this.bits = bits;
		}

		public String getDisplayText(Context context, boolean showNever) {
			StringBuilder ret = new StringBuilder();

			// Exact masks are checked first, so 31 yields the working-day text. A mask such as 30
			// (Tuesday to Friday) falls through to the name list.
			if (bits == DAYS_OF_WEEK_NO_DAY) {
				return showNever ? context.getText(R.string.never).toString() : "";
			} else if (bits == DAYS_OF_WEEK_EVERYDAY) {
				return context.getText(R.string.every_day).toString();// 每天
			} else if (bits == DAYS_OF_WEEK_WORKING_DAY) {
				return context.getText(R.string.working_day).toString();// 工作日
			} else if (bits == DAYS_OF_WEEK_WEEKEND) {
				return context.getText(R.string.weekend).toString();// 周末
			}
			// Counts the set bits; dayCount both chooses the name style and later decides where
			// separators go.
			int dayCount = 0;
			int days = bits;
			while (days > 0) {
				if ((days & 1) == 1)
					dayCount++;
				days >>= 1;
			}
			DateFormatSymbols dfs = new DateFormatSymbols();
			// With more than one day, short names are used; a single day gets its full name.
			String[] dayList = (dayCount > 1) ? dfs.getShortWeekdays() : dfs.getWeekdays();
			for (int i = 0; i < 7; i++) {
				// Example: bits 5 (Monday, Wednesday) gives dayCount 2, producing the Monday name,
				// the separator, then the Wednesday name. No separator follows the last name
				// because dayCount reaches 0.
				if ((bits & (1 << i)) != 0) {
					ret.append(dayList[DAY_MAP[i]]);
					dayCount -= 1;
					if (dayCount > 0)
						ret.append(context.getText(R.string.day_concat));
				}
			}
			// Every occurrence of the week string in the joined text is swapped for the week_zhou
			// string.
			return ret.toString().replace(context.getString(R.string.week), context.getString(R.string.week_zhou));
		}

		private boolean isSet(int day) {
			// day is a bit index in DAY_MAP order, with 0 meaning Monday.
			return ((bits & (1 << day)) > 0);
		}

		public void set(int day, boolean set) {
			if (set) {
				bits |= (1 << day);
			} else {
				bits &= ~(1 << day);
			}
		}

		public int getBits() {
			return bits;
		}

		public boolean[] getBooleanArray() {
			boolean[] ret = new boolean[7];
			for (int i = 0; i < 7; i++) {
				ret[i] = isSet(i);
			}
			return ret;
		}

		/**
		 * @return true if no day is set, i.e. the alarm does not repeat
		 */
		public boolean isEmpty() {
			return bits == 0;
		}

		/**
		 * @return number of days from today until next alarm
		 */
		public int nextAlarmOffset(Calendar calendar) {
			if (bits == 0) {
				return -1;
			} else {
				// Converts Calendar's Sunday=1..Saturday=7 to the bit index: Monday 2 becomes
				// (2+5)%7=0, and Sunday 1 becomes 6.
				int today = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;

				int day = 0;
				int dayCount = 0;
				// Offset 0 is today, so a set bit for today returns 0 whatever the time of day.
				// Example: today Wednesday (index 2) with only Monday set fails offsets 0 to 4,
				// then reaches day (2+5)%7=0 at offset 5.
				for (; dayCount < 7; dayCount++) {
					day = (today + dayCount) % 7;
					if (isSet(day)) {
						break;
					}
				}

				return dayCount;
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Write order must match the Parcel constructor field by field.
		parcel.writeInt(id);
		parcel.writeInt(enabled ? 1 : 0);
		parcel.writeInt(hour);
		parcel.writeInt(minutes);
		parcel.writeInt(daysOfWeek.getBits());
		parcel.writeLong(time);
		parcel.writeInt(vibrate ? 1 : 0);
		parcel.writeString(label);
		parcel.writeString(AlarmAlertActivity);
		parcel.writeString(AlarmAlertFullScreenActivity);
	}

	@Override
	public String toString() {
		return "label=" + label + "--id=" + id + "--enabled =" + enabled + "--hour =" + hour + "--minute=" + minutes
				+ "--time =" + time;
	}

}
