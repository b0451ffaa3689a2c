/*
 * Keeps one list position per type string in the mojiweathercity table. All four static methods
 * share a single helper that is created lazily. getPosition reads the position of the first row of
 * a type. insertPosition always adds a new row, updatePosition rewrites every row of the type, and
 * deletePosition removes rows by position whatever their type. A type inserted twice has two rows,
 * and getPosition then returns whichever one the cursor gives first.
 */
package com.dradenix.areamanagement.zteprovider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.AppContext;

/**
 * 读写 ZTE 双城市表 mojiweathercity 中每种 type("gps"、"current")的城市列表位置；没有记录时位置为 -1000
 */
public class ZteAreaHelper {

    private static ZteCityDbHelper helper;

    /**
     * Synchronized so two threads cannot each build a helper. Reads also go through the writable
     * database.
     */
    private static synchronized SQLiteDatabase database() {
        if (helper == null) {
            helper = new ZteCityDbHelper(AppContext.getContext());
        }
        return helper.getWritableDatabase();
    }

    public static int getPosition(String type) {
        Cursor cursor = database().query("mojiweathercity", new String[]{"position"}, "type=?", new String[]{type}, null, null, null);
        try {
            // The finally block closes the cursor even if getInt throws.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1000;
        } finally {
            cursor.close();
        }
    }

    public static void insertPosition(int position, String type) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        values.put("type", type);
        database().insert("mojiweathercity", null, values);
    }

    public static void updatePosition(int position, String type) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        database().update("mojiweathercity", values, "type=?", new String[]{type});
    }

    /**
     * Deletes by position, not by type, so a gps row and a current row holding the same position
     * both go.
     */
    public static void deletePosition(int position) {
        database().delete("mojiweathercity", "position=?", new String[]{String.valueOf(position)});
    }
}
