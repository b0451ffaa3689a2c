/*
 * Stores DynamicInfo rows, each pairing AdDescriptionInfo.text (kept in the mdPsw column) with its
 * endTime (lastEndTime). It uses the same acquire, transaction and release pattern as the other
 * DAOs. When acquire returns null, reads return an empty list and writes do nothing. Errors are
 * logged or printed and never rethrown. Unlike the other DAOs here, these methods are not
 * synchronized.
 */
package com.dradenix.mjad.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjad.base.AdDataHolderBase;
import com.dradenix.mjad.common.data.AdDescriptionInfo;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DynamicInfoDao extends AdDataHolderBase<AdDescriptionInfo> {

	/**
	 * Returns an empty list when the table is empty, when the database is unavailable, or when an
	 * error happens before any row is read. Rows read before an exception are kept.
	 */
	public List<AdDescriptionInfo> queryAll() {
		List<AdDescriptionInfo> list = new ArrayList<AdDescriptionInfo>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				cursor = db.rawQuery("SELECT * FROM DynamicInfo;", null);
				while (cursor.moveToNext()) {
					if (cursor != null && !cursor.isClosed()) {
						AdDescriptionInfo info = new AdDescriptionInfo();
						// Column indexes are looked up by name for each row, so the mapping does
						// not depend on column order.
						int index = cursor.getColumnIndex("mdPsw");
						info.text = cursor.getString(index);
						index = cursor.getColumnIndex("lastEndTime");
						info.endTime = cursor.getLong(index);
						list.add(info);
					}
				}
			}
		} catch (Exception e) {
			Logger.error("DynamicDbManager", e);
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
	 * The whole list goes in one transaction, so a failure on any item rolls back every insert in
	 * the call.
	 */
	public void insertAll(List<AdDescriptionInfo> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		SQLiteDatabase db = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				db.beginTransaction();

				for (AdDescriptionInfo info : list) {
					ContentValues cv = new ContentValues();
					cv.put("mdPsw", info.text);
					cv.put("lastEndTime", info.endTime);
					db.insertWithOnConflict("DynamicInfo", null, cv,
							SQLiteDatabase.CONFLICT_REPLACE);
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			Logger.error("DynamicFileEndTimeDbManager", e);
		} finally {
			if (db != null) {
				db.endTransaction();
				db.close();
			}
			AdDatabaseHelper.getInstance().releaseDatabase();
		}
	}

	/**
	 * A null info is ignored, and anything else goes through insertAll as a one-item batch.
	 */
	public void insert(AdDescriptionInfo info) {
		if (info != null) {
			List<AdDescriptionInfo> list = new ArrayList<AdDescriptionInfo>();
			list.add(info);
			insertAll(list);
		}

	}

	/**
	 * Updates every row whose mdPsw matches. If none matches, nothing is inserted and the call
	 * returns normally.
	 */
	public void updateEndTime(String mdPsw, long endTime) {
		SQLiteDatabase db = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				db.beginTransaction();
				db.execSQL("UPDATE DynamicInfo SET lastEndTime=? WHERE mdPsw=?;",
						new Object[] { endTime, mdPsw });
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

	/**
	 * Removes all rows with the given mdPsw in one statement inside a transaction.
	 */
	public void deleteByMdPsw(String mdPsw) {
		SQLiteDatabase db = null;
		try {
			db = AdDatabaseHelper.getInstance().acquireDatabase();
			if (db != null) {
				db.beginTransaction();
				db.execSQL("DELETE FROM DynamicInfo WHERE mdPsw=?;",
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
