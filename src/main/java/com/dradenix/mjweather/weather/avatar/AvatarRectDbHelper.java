/*
 * Opens the avatar_rect.db SQLite database at version 1, creating table AVATAR_RECT that holds
 * left, top, right and bottom integers under an md5 text key.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AvatarRectDbHelper extends SQLiteOpenHelper {
    public AvatarRectDbHelper(Context context) {
        super(context, "avatar_rect.db", null, 1);
    }

    @Override public void onCreate(SQLiteDatabase db) {
        // md5 has no unique constraint; AvatarRectStore.saveRect keeps one row per key by updating
        // before inserting.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS AVATAR_RECT(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,md5 text, left integer, top integer, right integer, bottom integer)");
    }

    @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
