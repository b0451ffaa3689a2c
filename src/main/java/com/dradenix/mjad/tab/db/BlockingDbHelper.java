/*
 * Creates the version-1 blocking.db database with the single blocking table read and written by
 * BlockingDao.
 */
package com.dradenix.mjad.tab.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BlockingDbHelper extends SQLiteOpenHelper {

    public BlockingDbHelper(Context context) {
        super(context, "blocking.db", null, 1);
    }

    /**
     * BlockingDao always supplies id explicitly, so the autoincrement key holds the caller's id;
     * both flag columns are nullable integers.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //execSQL用于执行SQL语句
        db.execSQL("CREATE TABLE IF NOT EXISTS blocking(" +
                "id integer PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "liveview integer, " +
                "me integer)");
    }

    /**
     * Left empty, so raising the version keeps the existing table and its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
