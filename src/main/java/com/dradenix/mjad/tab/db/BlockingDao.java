/*
 * Records two flags, "me" and "liveview", for each numeric id in the blocking table created by
 * BlockingDbHelper. Every read and write opens its own database handle. In finally it closes the
 * cursor, the handle and the helper, so no connection is held between calls and the methods can
 * run in any order. These methods only ever set a flag to 1 and never clear one. Exceptions are
 * logged and swallowed, so a read falls back to false and a failed write leaves the table as it
 * was.
 */
package com.dradenix.mjad.tab.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.log.Logger;

public class BlockingDao {

    private static final String TAG = BlockingDao.class.getSimpleName();
    /**
     * Shared by all four methods; after dbHelper.close() the next getReadableDatabase or
     * getWritableDatabase call opens the database again.
     */
    private BlockingDbHelper dbHelper;

    public BlockingDao(Context context) {
        dbHelper = new BlockingDbHelper(context);
    }

    /**
     * Returns true only when a row with this id exists and its me value is greater than zero; a
     * missing row or any exception gives false.
     */
    public boolean isMe(long id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean isMe = false;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("blocking", null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                isMe = cursor.getInt(cursor.getColumnIndex("me")) > 0;
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
            // Closing the helper as well as the handle drops its cached connection, so each call
            // starts from a fresh open.
            dbHelper.close();
        }

        return isMe;
    }

    /**
     * Same lookup as isMe but reads the liveview column; a row first created by setMe has no
     * liveview value written.
     */
    public boolean isLiveView(long id) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean isLiveView = false;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("blocking", null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
            if (cursor.moveToFirst()) {
                isLiveView = cursor.getInt(cursor.getColumnIndex("liveview")) > 0;
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
            dbHelper.close();
        }
        return isLiveView;
    }

    /**
     * Works as an upsert: it updates first and inserts only when no row matched. The update writes
     * only me and id, so a liveview flag already set is kept. For example, setLiveView(7) followed
     * by setMe(7) leaves one row with liveview=1 and me=1.
     */
    public void setMe(long id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("me", 1);
            cv.put("id", id);
            //尝试直接更新，如果不更新数据，则插入
            if (db.update("blocking", cv, "id=?", new String[]{String.valueOf(id)}) == 0) {
                db.insert("blocking", null, cv);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (null != db) {
                db.close();
            }
            dbHelper.close();
        }
    }

    /**
     * Mirror of setMe for the liveview column; an existing me flag on the same row is left
     * untouched.
     */
    public void setLiveView(long id) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("liveview", 1);
            cv.put("id", id);
            //尝试直接更新，如果不更新数据，则插入
            if (db.update("blocking", cv, "id=?", new String[]{String.valueOf(id)}) == 0) {
                db.insert("blocking", null, cv);
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        } finally {
            if (null != db) {
                db.close();
            }
            dbHelper.close();
        }
    }
}
