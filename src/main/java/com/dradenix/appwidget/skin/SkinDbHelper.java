/*
 * Opens the SQLite database file that holds the SkinInfo table, where each row records a skin's
 * resolution, widget size, single-screen setting and name.
 */
package com.dradenix.appwidget.skin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SkinDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "mojiwidget.db";
    private static final int DATABASE_VERSION = 6;

    public SkinDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL("CREATE TABLE IF NOT EXISTS SkinInfo"
                + "(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,Resolution text, WidgetType text, SingleScreenSetting text, WidgetName text)"
                );
    }

    /**
     * Any version change drops SkinInfo and recreates it empty, so raising DATABASE_VERSION
     * discards every stored row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + "SkinInfo");
        onCreate(db);
    }
}
