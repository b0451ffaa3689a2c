/*
 * Creates zte_city.db at version 1 with the single mojiweathercity table that ZteAreaHelper reads
 * and writes.
 */
package com.dradenix.areamanagement.zteprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ZTE 双城市数据库：表 mojiweathercity 记录 ZTE 系统桌面使用的城市位置(type 为 "gps" 或 "current")，
 * 由 ZteCityContentProvider 只读提供，由 ZteAreaHelper 写入
 */
public class ZteCityDbHelper extends SQLiteOpenHelper {

    public ZteCityDbHelper(Context context) {
        super(context, "zte_city.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE mojiweathercity (_id INTEGER PRIMARY KEY AUTOINCREMENT, cityid INTEGER, "
                + "position INTEGER, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no data: the table is dropped and rebuilt empty, so every stored
        // position is lost on a version change.
        db.execSQL("DROP TABLE IF EXISTS mojiweathercity");
        onCreate(db);
    }
}
