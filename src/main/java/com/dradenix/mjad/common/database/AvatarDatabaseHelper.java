/*
 * Opens "adsuitavatar.db" at version 1 and creates one table of city id and text data rows keyed
 * by an auto-increment id.
 */
package com.dradenix.mjad.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Avatar数据库的helper类
 */
public class AvatarDatabaseHelper extends SQLiteOpenHelper {
	public AvatarDatabaseHelper(Context context) {
		super(context, "adsuitavatar.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS ADSUITAVATAR(id integer PRIMARY KEY AUTOINCREMENT NOT NULL, cityId integer, data text)");
	}

	/**
	 * Left empty, so a version bump keeps the existing table and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
