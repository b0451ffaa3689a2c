/*
 * Stores VideoLastEndTime rows, each pairing AdExtendedInfo.md5 (kept in the mdPsw column) with
 * its endTime. All methods are synchronized on the DAO. insert calls insertAll and queryAll calls
 * queryByColumn while holding the same reentrant monitor. The database comes from
 * AdDatabaseHelper's shared counter, so a call that gets null does nothing and returns an empty
 * list for reads. Errors are logged or printed and never rethrown.
 */
package com.dradenix.mjad.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.dradenix.mjad.base.AdDataHolderBase;
import com.dradenix.mjad.common.data.AdExtendedInfo;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoEndTimeDao extends AdDataHolderBase<AdExtendedInfo> {

	/**
	 * The whole list is written in one transaction, so a failure on any item rolls back the batch.
	 */
	public synchronized void insertAll(List<AdExtendedInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				db.beginTransaction();

				for (AdExtendedInfo info : list) {
					ContentValues cv = new ContentValues();
					cv.put("mdPsw", info.md5);
					cv.put("lastEndTime", info.endTime);
					db.insertWithOnConflict("VideoLastEndTime", null, cv,
							SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Logger.error("VideoFileEndTimeDbManager", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			AdDatabaseHelper.getInstance().releaseDatabase();
		}
	}

	/**
	 * A null argument is ignored, and anything else is written as a one-item batch.
	 */
	public synchronized void insert(AdExtendedInfo fileEndTime) {
		if (fileEndTime != null) {
			List<AdExtendedInfo> list = new ArrayList<AdExtendedInfo>();
			list.add(fileEndTime);
			insertAll(list);
		}
	}


	/**
	 * Filters only when both arguments are non-empty, and otherwise returns every row. For
	 * example, ("mdPsw", "abc") runs "SELECT * FROM VideoLastEndTime WHERE mdPsw=? ;" with "abc"
	 * bound, while (null, x) selects all rows. The column name is spliced into the SQL, so an
	 * unknown name makes the query throw and yields an empty list.
	 */
	public synchronized List<AdExtendedInfo>  queryByColumn(String columnName, String columnValue) {
		List<AdExtendedInfo> list = new ArrayList<AdExtendedInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				String where = "";
				String[] whereArgs = null;
				if (!TextUtils.isEmpty(columnName)
						&& !TextUtils.isEmpty(columnValue)) {
					where += " WHERE " + columnName + "=? ";
					whereArgs = new String[] { columnValue };
				}
				cursor = db.rawQuery("SELECT * FROM VideoLastEndTime" + where
						+ ";", whereArgs);
				while (cursor.moveToNext()) {
					if (cursor != null && !cursor.isClosed()) {
						AdExtendedInfo info = new AdExtendedInfo();
						int index = cursor.getColumnIndex("mdPsw");
						info.md5 = cursor.getString(index);
						index = cursor.getColumnIndex("lastEndTime");
						info.endTime = cursor.getLong(index);
						list.add(info);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("BannerVideoDbManager", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
			AdDatabaseHelper.getInstance().releaseDatabase();
		}
		return list;
	}

	/**
	 * Passing nulls skips the WHERE clause, so every stored row is returned.
	 */
	public synchronized List<AdExtendedInfo> queryAll() {
		return queryByColumn(null, null);
	}

	/**
	 * Deletes every row with the given mdPsw inside a transaction and releases the helper count in
	 * finally.
	 */
	public synchronized void deleteByMdPsw(String mdPsw) {
		SQLiteDatabase db = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				db.beginTransaction();
				db.execSQL("DELETE FROM VideoLastEndTime WHERE mdPsw=?;",
						new Object[] { mdPsw });
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			AdDatabaseHelper.getInstance().releaseDatabase();
		}

	}

}
