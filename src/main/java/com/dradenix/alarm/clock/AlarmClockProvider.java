/*
 * Serves the SQLite alarms table through two URIs, "alarm" for all rows and "alarm/#" for one row
 * by _id, under an authority built from the package name. onCreate registers the URIs, opens the
 * writable database and, 1.5 seconds later, asks AlarmClockManager to refresh the scheduled
 * alarms. Inserts are accepted only on the collection URI and updates only on the single-row URI,
 * while delete takes both. Each insert, update and delete notifies the content resolver.
 * DatabaseHelper recreates the table on upgrade and carries rows over only from database version
 * 5.
 */
package com.dradenix.alarm.clock;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlarmClockProvider extends ContentProvider {
	private SQLiteDatabase database;
	private static final String LOG_TAG = AlarmClockProvider.class.getSimpleName();
	private UriMatcher uriMatcher;
	public String authority;

	/**
	 * The authority and matcher set here have no URIs registered; onCreate replaces both, so
	 * matching works only after it runs.
	 */
	public AlarmClockProvider() {
		authority = "com.dradenix.alarm.alarmclock";
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	}

	@Override
	public boolean onCreate() {
		// For a package "com.example" the authority becomes "com.example.alarm.alarmclock".
		authority = getContext().getPackageName() + ".alarm.alarmclock";
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "alarm", 1);// all alarms
		uriMatcher.addURI(authority, "alarm/#", 2);// single alarm
		database = (new DatabaseHelper(getContext())).getWritableDatabase();
		// The refresh runs 1500 ms later on the Looper of the thread that ran onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AlarmClockManager.refreshAlarms(AppContext.getContext());
			}
		}, 1500L);
		return true;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			// Version 13: opening a file with a lower version runs onUpgrade.
			super(context, "alarms.db", null, 13);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AlarmClockData(Cursor) reads these columns by position, so their order here must not
			// change.
			db.execSQL("CREATE TABLE alarms (_id INTEGER PRIMARY KEY,hour INTEGER, minutes INTEGER, daysofweek INTEGER, alarmtime INTEGER, enabled INTEGER, vibrate INTEGER, message TEXT, alert TEXT, alert_full TEXT );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.warn(LOG_TAG, "Upgrading alarms database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			migrateAlarms(db, oldVersion);
		}

		/**
		 * Rows are read with clearAlerts true, so alert and alert_full come back empty. The table
		 * is dropped and recreated in every case. If reading throws before needSave is set, the
		 * rows already collected are discarded. Reinserted rows keep their original _id; any
		 * source version other than 5 loses all rows.
		 */
		private void migrateAlarms(SQLiteDatabase db, int oldVersion) {
			if (db != null) {
				List<AlarmClockData> list = new ArrayList<AlarmClockData>();
				boolean needSave = false;
				try {
					// only alarms of database version 5 are kept
					if (oldVersion == 5) {
						Cursor c = db.query("alarms", AlarmColumns.QUERY_COLUMNS, null, null, null, null, null);
						// The loop runs at most getCount times and stops early if moveToNext
						// fails.
						if (c != null && c.getCount() > 0 && c.moveToFirst()) {
							for (int i = 0; i < c.getCount(); i++) {
								AlarmClockData data = new AlarmClockData(c, true);
								list.add(data);
								if (!c.moveToNext()) {
									break;
								}
							}
						}
						if (c != null) {
							c.close();
						}
						needSave = true;
					}
				} catch (Exception e) {
					Logger.error(LOG_TAG, e);
				}

				db.execSQL("DROP TABLE IF EXISTS alarms");
				onCreate(db);

				if (needSave && list != null && !list.isEmpty()) {
					try {
						for (AlarmClockData alarm : list) {
							ContentValues values = new ContentValues();
							values.put("_id", Integer.valueOf(alarm.id));
							values.put("enabled", Boolean.valueOf(alarm.enabled));
							values.put("hour", Integer.valueOf(alarm.hour));
							values.put("minutes", Integer.valueOf(alarm.minutes));
							values.put("daysofweek", Integer.valueOf(alarm.daysOfWeek.getBits()));
							values.put("alarmtime", Long.valueOf(alarm.time));
							values.put("vibrate", Boolean.valueOf(alarm.vibrate));
							values.put("message", alarm.label);
							values.put("alert", alarm.AlarmAlertActivity);
							values.put("alert_full", alarm.AlarmAlertFullScreenActivity);
							// "message" is the null-column hack, which lets an empty ContentValues
							// still insert a row.
							db.insert("alarms", "message", values);
						}
					} catch (Exception e) {
						Logger.error(LOG_TAG, e);
					}
				}
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String projection[], String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// Codes 1 and 2 are the ones registered in onCreate.
		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("alarms");
			break;

		case 2:
			qb.setTables("alarms");
			qb.appendWhere("_id=");
			// Parsing and re-stringifying keeps the raw WHERE text numeric. A digit run beyond the
			// long range throws NumberFormatException.
			qb.appendWhere(String.valueOf(Long.parseLong(uri.getPathSegments().get(1))));
			break;

		default:
			throw new IllegalArgumentException("Unknown URL " + uri);
		}
		// SQLiteQueryBuilder combines the caller's selection with the appended _id clause using
		// AND.
		Cursor ret = qb.query(database, projection, selection, selectionArgs, null, null, sortOrder);
		if (ret == null)
			Logger.debug(LOG_TAG, "AlarmsData.query: failed");
		else
			ret.setNotificationUri(getContext().getContentResolver(), uri);
		return ret;
	}

	@Override
	public String getType(Uri uri) {
		String msg;
		switch (uriMatcher.match(uri)) {
		case 1:
			msg = "vnd.android.cursor.dir/alarms";
			break;

		case 2:
			msg = "vnd.android.cursor.item/alarms";
			break;

		default:
			throw new IllegalArgumentException("Unknown URL");
		}
		return msg;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case 2:
			long rowId = Long.parseLong(uri.getPathSegments().get(1));
			// Only the id from the path picks the row; where and whereArgs are not applied.
			count = database.update("alarms", values, "_id=" + rowId, null);
			Logger.debug(LOG_TAG, "notifyChange() rowId: " + rowId + " url " + uri);
			getContext().getContentResolver().notifyChange(uri, null);
			return count;

		default:
			throw new UnsupportedOperationException("Cannot update URL: " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri ret;
		if (uriMatcher.match(uri) != 1) {
			throw new IllegalArgumentException("Cannot insert into URL: " + uri);
		}
		ContentValues vals = new ContentValues(values);
		long rowId = database.insert("alarms", "message", vals);
		// SQLiteDatabase.insert returns -1 on failure.
		if (rowId < 0L) {
			throw new SQLException("Failed to insert row into " + uri);
		} else {
			Logger.debug(LOG_TAG, "Added alarm rowId = " + rowId);
			// The returned URI is built from AlarmColumns, not from the incoming uri.
			ret = ContentUris.withAppendedId(AlarmColumns.getContentUri(getContext()), rowId);
			getContext().getContentResolver().notifyChange(ret, null);
			return ret;
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		// An unmatched URI deletes nothing and returns 0, but the change notification below is
		// still sent.
		switch (uriMatcher.match(uri)) {
		case 1:
			count = database.delete("alarms", selection, selectionArgs);
			break;

		case 2:
			long segment = Long.parseLong(uri.getPathSegments().get(1));
			// Example: id 7 with selection "enabled=1" becomes "_id=7 AND (enabled=1)".
			if (TextUtils.isEmpty(selection)) {
				selection = "_id=" + segment;
			} else {
				selection = "_id=" + segment + " AND (" + selection + ")";
			}
			count = database.delete("alarms", selection, selectionArgs);
			break;

		default:
			break;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public void shutdown() {
		// database is null if onCreate never ran.
		if (database != null)
			database.close();
		super.shutdown();
	}
}
