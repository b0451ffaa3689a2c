/*
 * Caches each credit task's status in a SQLite table CreditTask, keyed by Type. saveTaskStatuses
 * replaces the whole table from a server list but keeps each type's LastTime, and the other
 * methods read one row, count rows, or change LastTime. Every method is synchronized and opens,
 * uses and closes the database and helper in one call, so no connection is held between calls.
 * Exceptions are logged and swallowed, so reads then return 0 or null.
 */
package com.dradenix.credit.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import com.dradenix.credit.CreditTaskType;
import com.dradenix.http.cs.entity.CreditTaskListResp;
import com.dradenix.tool.log.Logger;

import java.util.List;

public class CreditTaskDb {
	private static final String TAG = CreditTaskDb.class.getSimpleName();
	private final CreditDbHelper dbHelper;

	public CreditTaskDb(Context context) {
		this.dbHelper = new CreditDbHelper(context);
	}

	public synchronized void saveTaskStatuses(
			List<CreditTaskListResp.TaskStatus> stats) {
		// A null or empty list leaves the stored rows untouched, so an empty reply never clears
		// the table.
		if (stats == null || stats.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			// 由于需要保留LastTime值，所以先查出来
			SparseArray<Long> lastTimes = new SparseArray<Long>();
			cursor = db.rawQuery("SELECT Type, LastTime FROM CreditTask;", null);
			while (cursor.moveToNext()) {
				lastTimes.put(cursor.getInt(0), cursor.getLong(1));
			}
			cursor.close();
			// Delete and re-insert run in one transaction; types absent from stats lose their row.
			db.execSQL("DELETE FROM CreditTask;");
			for (CreditTaskListResp.TaskStatus stat : stats) {
				// Types new to the table start at 0: with stored {3:1234} and stats of types 3 and
				// 5, type 3 keeps 1234 and type 5 gets 0.
				Long lastTime = lastTimes.get(stat.type);
				if (lastTime == null) {
					lastTime = Long.valueOf(0L);
				}
				// A duplicate type in stats breaks the primary key; the exception skips
				// setTransactionSuccessful, so the old rows survive.
				db.execSQL(
						"INSERT INTO CreditTask (Type, TaskName, TaskDone, TaskPoints, LastTime) VALUES(?,?,?,?,?);",
						new Object[] { stat.type, stat.name, stat.is_done,
								stat.points, lastTime });
			}
			db.setTransactionSuccessful();
			lastTimes.clear();
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			// The cursor is normally closed before the delete; this covers an exception thrown
			// while reading it.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (db != null) {
				// endTransaction commits only if setTransactionSuccessful ran, otherwise it rolls
				// back.
				db.endTransaction();
				db.close();
			}
			dbHelper.close();
		}
	}

	public synchronized int countTasks() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int taskCount = 0;
		try {
			db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT count(*) FROM CreditTask;", null);
			// Returns 0 both for an empty table and on error.
			if (cursor.moveToFirst()) {
				taskCount = cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			dbHelper.close();
		}
		return taskCount;
	}

	public synchronized CreditTaskListResp.TaskStatus getTaskStatus(int taskType) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		CreditTaskListResp.TaskStatus stat = null;
		try {
			db = dbHelper.getReadableDatabase();
			// SELECT * column indexes follow the create order: 0 Type, 1 TaskName, 2 TaskDone, 3
			// TaskPoints, 4 LastTime.
			cursor = db.rawQuery("SELECT * FROM CreditTask WHERE Type=?;",
					new String[] { String.valueOf(taskType) });
			if (cursor.moveToFirst()) {
				CreditTaskListResp resp = new CreditTaskListResp();
				// TaskStatus is an inner class, so an outer CreditTaskListResp instance is made
				// just to build it; TaskDone counts as done only when it equals 1.
				stat = resp.new TaskStatus(cursor.getString(1),
						cursor.getInt(2) == 1);
				stat.points = cursor.getInt(3);
				stat.type = cursor.getInt(0);
				stat.lastDone = cursor.getLong(4);
			}
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			dbHelper.close();
		}

		// Null when no row has this type or the query failed.
		return stat;
	}

	public synchronized void updateLastTime(int taskType, long lastTime) {
		// Negative types or times, and types above CreditTaskType.ERROR's value, are ignored; a
		// valid type with no row updates nothing.
		if (taskType < 0 || taskType > CreditTaskType.ERROR.taskType
				|| lastTime < 0) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("UPDATE CreditTask SET LastTime = ? WHERE Type=?;",
					new String[] { String.valueOf(lastTime),
							String.valueOf(taskType) });
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (db != null) {
				db.close();
			}
			dbHelper.close();
		}
	}

	/**
	 * Sets LastTime to 0 on every row and leaves the other columns alone.
	 */
	public synchronized void resetLastTime() {
		SQLiteDatabase db = null;
		try {
			db = dbHelper.getWritableDatabase();
			db.execSQL("UPDATE CreditTask SET LastTime = ?;",
					new String[] { "0" });
		} catch (Exception e) {
			Logger.e(TAG, e);
		} finally {
			if (db != null) {
				db.close();
			}
			dbHelper.close();
		}
	}

	public class CreditDbHelper extends SQLiteOpenHelper {

		public CreditDbHelper(Context context) {
			// Schema version 1; any version change goes through onUpgrade, which drops the table
			// and all cached rows.
			super(context, "creditask.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS CreditTask(Type INTEGER PRIMARY KEY NOT NULL, TaskName VARCHAR(50) NOT NULL, TaskDone INTEGER, TaskPoints INTEGER, LastTime INTEGER);");

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			if (oldVersion != newVersion) {
				db.execSQL("DROP TABLE IF EXISTS CreditTask;");
				onCreate(db);
			}
		}

	}
}
