/*
 * Opens weather.db at version 1 and creates the WEATHER table on first open.
 */
package com.dradenix.weatherprovider.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * WeatherDataProvider 的数据库：表 WEATHER，每个城市一行，Weather 为序列化的天气对象
 */
public class WeatherDbHelper extends SQLiteOpenHelper {

    public WeatherDbHelper(Context context) {
        super(context, "weather.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE WEATHER (CityId INTEGER, Weather BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, discarding every cached
        // weather row.
        db.execSQL("DROP TABLE IF EXISTS WEATHER");
        onCreate(db);
    }
}
