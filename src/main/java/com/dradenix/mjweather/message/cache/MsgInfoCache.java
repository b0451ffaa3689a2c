/*
 * Persists message records and their images in a local SQLite database with two tables, MoMsgInfo
 * and MoMsgImgInfo, linked only by a shared msgId column. saveMsg writes one message and its
 * images in a single transaction, queryAll reads every message back and runs one image query per
 * message, and clear empties both tables. The public methods are synchronized on the instance.
 * Each opens the database and closes both the database and the helper before returning, so no
 * connection is kept between calls. Failures are logged, not thrown.
 */
package com.dradenix.mjweather.message.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.http.msg.data.MoImgInfo;
import com.dradenix.http.msg.data.MoMsgInfo;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 消息信息缓存
 * 
 */
public class MsgInfoCache {

    private final static String TAG = MsgInfoCache.class.getSimpleName();

    private final DbHelper dbHelper = new DbHelper();

    /**
     * Owns the schema for both tables; neither table declares a key, so nothing stops repeated
     * msgId rows.
     */
    public class DbHelper extends SQLiteOpenHelper {

        public DbHelper() {
            super(MJApplication.sContext, "MoMsgInfo.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Image rows point to their message only through msgId, with no foreign key, so
            // deleting has to touch both tables, as deleteAll does.
            String moMsgInfoTable = "CREATE TABLE IF NOT EXISTS MoMsgInfo("
                    + "msgId INTEGER, title VARCHAR(100), content VARCHAR(200), targetType INTEGER, "
                    + "targetInfo VARCHAR(200), createTime INTEGER, styleType INTEGER);";
            db.execSQL(moMsgInfoTable);

            String moMsgImgInfoTable = "CREATE TABLE IF NOT EXISTS MoMsgImgInfo("
                    + "msgId INTEGER, imgId INTEGER, imgageType INTEGER, path VARCHAR(100), width INTEGER, height INTEGER);";
            db.execSQL(moMsgImgInfoTable);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            // Upgrading keeps no data: both tables are dropped and rebuilt, so cached messages are
            // lost whenever the version passed to the constructor is raised.
            if (oldVersion != newVersion) {
                db.execSQL("DROP TABLE IF EXISTS MoMsgInfo;");
                db.execSQL("DROP TABLE IF EXISTS MoMsgImgInfo;");
                onCreate(db);
            }
        }
    }

    /**
     * Inserts the message row and then one MoMsgImgInfo row per image, each stamped with
     * msgInfo.id. A null message is ignored. Saving the same message twice stores duplicate rows,
     * which queryAll then returns twice, each with its images doubled.
     */
    public synchronized void saveMsg(MoMsgInfo msgInfo) {

        SQLiteDatabase db = null;

        if (msgInfo != null) {
            try {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();

                db.execSQL("INSERT INTO MoMsgInfo (msgId, title, content, targetType, targetInfo, createTime, styleType) VALUES(?,?,?,?,?,?,?);",
                        new Object[] {
                                msgInfo.id,
                                msgInfo.title,
                                msgInfo.content,
                                msgInfo.targetType,
                                msgInfo.targetInfo,
                                msgInfo.createTime,
                                msgInfo.styleType });

                // msgInfo.imgs must be non-null; otherwise the loop throws, the catch logs it and
                // the message row is rolled back with everything else.
                for (MoImgInfo imgInfo : msgInfo.imgs) {
                    db.execSQL("INSERT INTO MoMsgImgInfo (msgId ,imgId, imgageType, path, width, height) VALUES(?,?,?,?,?,?);",
                            new Object[] {
                                    msgInfo.id,
                                    imgInfo.imgId,
                                    imgInfo.imgageType,
                                    imgInfo.path,
                                    imgInfo.width,
                                    imgInfo.height });
                }

                // Without this mark, endTransaction in finally rolls back, so an exception in any
                // insert leaves neither the message nor any of its images stored.
                db.setTransactionSuccessful();

            } catch (Exception e) {

                Logger.error(TAG, e);
            } finally {
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }

                if (dbHelper != null) {
                    dbHelper.close();
                }
            }
        }
    }

    /**
     * 删除当前全部信息
     */
    public synchronized void clear() {

        deleteAll();
    }

    /**
     * Returns every cached message with its images attached, at the cost of one extra image query
     * per message. There is no ORDER BY, so order is whatever SQLite yields. On an error the list
     * collected so far is returned, and an empty table gives an empty list.
     */
    public synchronized List<MoMsgInfo> queryAll() {

        List<MoMsgInfo> msgInfoArryList = new ArrayList<MoMsgInfo>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = dbHelper.getReadableDatabase();

            cursor = db.rawQuery("SELECT * FROM MoMsgInfo;", null);

            while (cursor.moveToNext()) {

                MoMsgInfo msgInfo = readMsgInfo(cursor);

                if (msgInfo != null) {
                    Cursor cursorImg = null;
                    try {

                        cursorImg = db.rawQuery("SELECT * FROM MoMsgImgInfo WHERE msgId=?;", new String[] { String.valueOf(msgInfo.id) });

                        // The list is replaced, not appended to, so a message with no image rows
                        // comes back with an empty list rather than null.
                        msgInfo.imgs = new ArrayList<MoImgInfo>();
                        while (cursorImg.moveToNext()) {

                            MoImgInfo imgInfo = readImgInfo(cursorImg);

                            if (imgInfo != null) {
                                msgInfo.imgs.add(imgInfo);
                            }
                        }

                        msgInfoArryList.add(msgInfo);
                    } finally {
                        if (cursorImg != null) {
                            cursorImg.close();
                        }
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

            if (dbHelper != null) {
                dbHelper.close();
            }
        }

        return msgInfoArryList;
    }

    /**
     * 读msg info
     * 
     * @param cursor
     */
    private MoMsgInfo readMsgInfo(Cursor cursor) {

        MoMsgInfo msgInfo = null;
        if (cursor != null) {
            if (!cursor.isClosed()) {
                msgInfo = new MoMsgInfo();
                msgInfo.id = cursor.getInt(cursor.getColumnIndex("msgId"));
                msgInfo.title = cursor.getString(cursor.getColumnIndex("title"));
                msgInfo.content = cursor.getString(cursor.getColumnIndex("content"));
                msgInfo.targetType = cursor.getInt(cursor.getColumnIndex("targetType"));
                msgInfo.targetInfo = cursor.getString(cursor.getColumnIndex("targetInfo"));
                // createTime is read with getLong, unlike the other numeric columns, so values
                // beyond the int range come back whole.
                msgInfo.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));

                msgInfo.styleType = cursor.getInt(cursor.getColumnIndex("styleType"));
            }
        }

        return msgInfo;
    }

    /**
     * 读img info
     * 
     * @param cursor
     */
    private MoImgInfo readImgInfo(Cursor cursor) {

        MoImgInfo imgInfo = null;
        if (cursor != null) {
            if (!cursor.isClosed()) {
                imgInfo = new MoImgInfo();
                imgInfo.imgId = cursor.getInt(cursor.getColumnIndex("imgId"));
                imgInfo.imgageType = cursor.getInt(cursor.getColumnIndex("imgageType"));
                imgInfo.path = cursor.getString(cursor.getColumnIndex("path"));
                imgInfo.width = cursor.getInt(cursor.getColumnIndex("width"));
                imgInfo.height = cursor.getInt(cursor.getColumnIndex("height"));
            }
        }

        return imgInfo;
    }

    /**
     * 删除全部
     * 
     */
    private void deleteAll() {

        SQLiteDatabase db = null;

        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            db.execSQL("DELETE FROM MoMsgInfo;");
            db.execSQL("DELETE FROM MoMsgImgInfo;");

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }

            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

}
