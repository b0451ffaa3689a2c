/*
 * Gives out one lazily created SQLiteOpenHelper for "mjad.db" at schema version 4, with four
 * ad-cache tables. A use counter hands a database only to the first of several overlapping
 * callers. acquireDatabase increments the counter and returns a database only when the count
 * becomes 1. Other callers get null but must still call releaseDatabase, which decrements the
 * count and closes the helper at 0. Example: A acquires (count 1, gets db), B acquires (count 2,
 * gets null), B releases (1), A releases (0, close). Every DAO shown calls releaseDatabase in a
 * finally block, even when it got null.
 */
package com.dradenix.mjad.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.AppContext;

import java.util.concurrent.atomic.AtomicInteger;

public class AdDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Number of acquires not yet released, shared by all DAOs through the single instance.
	 */
	private AtomicInteger openCount = new AtomicInteger(0);

	private AdDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	/**
	 * Holder idiom: the helper is built on the first getInstance call, and the JVM's class
	 * initialization makes that creation happen once.
	 */
	private static class InstanceHolder {
		public static AdDatabaseHelper INSTANCE = new AdDatabaseHelper(AppContext.getContext(), "mjad.db", null, 4);
	}

	public static AdDatabaseHelper getInstance() {

		return InstanceHolder.INSTANCE;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS SplashAdInfo("
				+ "id INTEGER, showTime INTEGER, clickArea TEXT, imageUrl TEXT, imageId INTEGER, width INTEGER, height INTEGER, startTime INTEGER, endTime INTEGER, "
				+ "type INTEGER, showType INTEGER, clickUrl TEXT, filePath TEXT, closeStaticsUrl TEXT, showStaticsUrl TEXT, clickStaticsUrl TEXT, "
				+ "adClickParams TEXT, adShowParams TEXT, mdPsw TEXT, splashShowType INTEGER, pageType INTEGER, appStar INTEGER, desc TEXT, isShowAdSign INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS BannerAdInfo("
				+ "id INTEGER, videoNetUrl INTEGER, videoWidth TEXT, videoHeight TEXT, adPositionState TEXT, videoFilePath TEXT, "
				+ "imageUrl TEXT, imageId INTEGER, width INTEGER, height INTEGER, startTime INTEGER, endTime INTEGER, type INTEGER, showType INTEGER, clickUrl TEXT, filePath TEXT, closeStaticsUrl TEXT, "
				+ "showStaticsUrl TEXT, clickStaticsUrl TEXT, adClickParams TEXT, adShowParams TEXT, mdPsw TEXT);");
		db.execSQL("CREATE TABLE IF NOT EXISTS VideoLastEndTime(mdPsw TEXT, lastEndTime INTEGER);");
		db.execSQL("CREATE TABLE IF NOT EXISTS DynamicInfo(mdPsw TEXT, lastEndTime INTEGER);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops all four tables and recreates them, so all cached rows are lost
		// rather than migrated.
		if (oldVersion != newVersion) {
			db.execSQL("DROP TABLE IF EXISTS SplashAdInfo;");
			db.execSQL("DROP TABLE IF EXISTS BannerAdInfo;");
			db.execSQL("DROP TABLE IF EXISTS VideoLastEndTime;");
			db.execSQL("DROP TABLE IF EXISTS DynamicInfo;");
			onCreate(db);
		}
	}

	public synchronized SQLiteDatabase acquireDatabase() {
		// Only the caller that raises the count from 0 to 1 gets a database. Opening for write is
		// tried first, and read-only is used if that throws.
		if (openCount.incrementAndGet() == DEFAULT_DATABASE_OPEN_COUNT) {
			try {
				return this.getWritableDatabase();
			} catch (Exception e) {
				// fall back to a readable database when the writable one cannot be opened
				return this.getReadableDatabase();
			}

		} else {
			return null;
		}
	}

	public synchronized void releaseDatabase() {
		// The count reaching 0 means every acquire since the last close has been released.
		if (openCount.decrementAndGet() == DEFAULT_DATABASE_CLOSE_COUNT) {
			// close once every acquire has been released
			this.close();
		}

	}

	private static final int DEFAULT_DATABASE_OPEN_COUNT = 1;
	private static final int DEFAULT_DATABASE_CLOSE_COUNT = 0;
}
