/*
 * Stores and reads one AdRect per md5 key in the AVATAR_RECT table through AvatarRectDbHelper.
 * Each call opens the database and closes both it and the helper in its finally block, so no
 * connection is kept between calls. Any exception is logged and reported as false or null instead
 * of being thrown.
 */
package com.dradenix.mjweather.weather.avatar;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.log.Logger;

/*
    存储机制:
    以 MD5 为 key,具体的坐标为value
 */

public class AvatarRectStore {
    private static final String tag = AvatarRectStore.class.getSimpleName();
    private AvatarRectDbHelper dbHelper;

    public AvatarRectStore(Context context) {
        this.dbHelper = new AvatarRectDbHelper(context);
    }

    public boolean saveRect(String md5, AdRect adRect) {
        boolean ret = false;
        // A null adRect returns false without opening the database.
        if (adRect != null) {
            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues cv = new ContentValues();
                cv.put("md5", md5);
                cv.put("left", adRect.left);
                cv.put("top", adRect.top);
                cv.put("right", adRect.right);
                cv.put("bottom", adRect.bottom);
                // Update first and insert only when no row matched: saving (1,2,3,4) and then
                // (5,6,7,8) under one md5 leaves a single row holding the second rect. insert
                // returns -1 on failure, which becomes false.
                int updateResult = db.update("AVATAR_RECT", cv, "md5=?", new
                        String[] { md5 });
                if (updateResult == 0) {
                    int id = (int) db.insert("AVATAR_RECT", null, cv);
                    ret = id != -1;
                } else {
                    ret = true;
                }
            } catch (Exception e) {
                Logger.logThrowable(tag, e);
            } finally {
                if (db != null) {
                    db.close();
                }
                dbHelper.close();
            }
        }
        return ret;
    }

    public AdRect loadRect(String md5) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AdRect stored = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("AVATAR_RECT", null, "md5=?", new String[] { md5 }, null, null,
                    null);
            // Only the first matching row is read; null is returned when no row matches or the
            // query fails.
            if (cursor.moveToFirst()) {
                stored = new AdRect();
                stored.left = cursor.getInt(cursor.getColumnIndex("left"));
                stored.right = cursor.getInt(cursor.getColumnIndex("right"));
                stored.top = cursor.getInt(cursor.getColumnIndex("top"));
                stored.bottom = cursor.getInt(cursor.getColumnIndex("bottom"));
            }
        } catch (Exception e) {
            Logger.logThrowable(tag, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
        return stored;
    }
}
