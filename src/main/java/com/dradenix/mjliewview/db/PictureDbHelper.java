/*
 * Opens the SQLite file holding the NewPicture table that PictureDao uses, creating the table on
 * first use.
 */
package com.dradenix.mjliewview.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PictureDbHelper extends SQLiteOpenHelper {
    public PictureDbHelper(Context context) {
        super(context, "mojipicture.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS NewPicture(Id integer PRIMARY KEY " +
                "AUTOINCREMENT NOT NULL, CreateTime varchar(20), ImageHeight integer, " +
                "ImageWidth integer, PicId varchar(40), Location varchar(100), Path varchar(200), " +
                "ThumbHeight integer, ThumbWidth integer, CityId varchar(40))";
        db.execSQL(sql);
    }

    /**
     * Does nothing, because version 1 is the only version passed to the constructor and there is
     * no older schema to migrate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
