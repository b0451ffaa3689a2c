/*
 * Opens window.db at schema version 1 and, on first creation, builds six tables. One caches window
 * data as text per city id, and the other five record show times per city, with one of them also
 * storing an abnormal id.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class WindowDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "window.db";
	private static final int DATABASE_VERSION = 1;

	public WindowDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * IF NOT EXISTS keeps each statement harmless when its table is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 气泡缓存表
		db.execSQL("CREATE TABLE IF NOT EXISTS WINDOW(id integer PRIMARY KEY AUTOINCREMENT NOT NULL, cityId integer, data text)");
		// 几分钟气泡显示记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS LAST_SHORT_WINDOW_SHOW(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,cityId integer, time integer)");
		// 异常预警气泡显示记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS LAST_ABNORMAL_WINDOW_SHOW(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,cityId integer,abnormalId integer ,time integer)");
		// 舒适度气泡显示记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS COMFORT_WINDOW_SHOW(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,cityId integer, time integer)");
		//早晚报气泡显示记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS MORNING_WINDOW_SHOW(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,cityId integer, time integer)");
		//穿衣指数气泡显示记录表
		db.execSQL("CREATE TABLE IF NOT EXISTS DRESS_WINDOW_SHOW(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,cityId integer, time integer)");
	}

	/**
	 * Empty, so raising DATABASE_VERSION would run no migration and leave the existing tables as
	 * they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
