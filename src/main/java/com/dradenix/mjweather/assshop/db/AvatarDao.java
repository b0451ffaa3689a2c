/*
 * Keeps AvatarInfo records in the SQLite table AvatarShop of avatarShop.db, schema version 2,
 * keyed by id with a unique prefix. Each public method opens a database from its helper, runs one
 * operation, and closes both the database and the helper in finally, so no connection outlives a
 * call. Failures are logged and swallowed: a save or delete then does nothing, and a lookup
 * returns null, as it also does when no row matches. Methods are synchronized on the DAO instance,
 * so separate AvatarDao objects are not serialized against each other. readAvatar maps columns by
 * position, relying on the column order of the CREATE TABLE statement.
 */
package com.dradenix.mjweather.assshop.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.tool.log.Logger;

/**
 * Description: 操作AvatarShop表
 *
 */
public class AvatarDao {
    private static final String TAG = AvatarDao.class.getSimpleName();

    /**
     * Kept for the DAO's lifetime; it is closed after every call and reopens the database on the
     * next getReadableDatabase or getWritableDatabase.
     */
    private final AvatarDbHelper dbHelper;

    public AvatarDao() {
        dbHelper = new AvatarDbHelper();
    }

    /** 按id插入或更新虚拟形象 */
    public synchronized void saveAvatar(AvatarInfo avatar) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // A null avatar is ignored without touching the database.
        if (avatar != null) {
            try {
                db = dbHelper.getWritableDatabase();
                // The existence check and the write share one transaction, which commits only if
                // setTransactionSuccessful is reached.
                db.beginTransaction();
                // An existing row with this id selects UPDATE; otherwise INSERT.
                cursor = db.rawQuery("SELECT id FROM AvatarShop WHERE id=?;", new String[] { String.valueOf(avatar.id) });
                String sql;
                Object[] params;
                if (cursor.moveToNext()) {
                    // Every column is rewritten, including insertTime, so after an update it holds
                    // the time of this save rather than of the first insert. updateTime and
                    // insertTime come from separate clock reads and can differ slightly.
                    sql = "UPDATE AvatarShop SET type=?, name=?, key=?, details=?, faceurl=?, bkurl=?, cardurl=?, durl=?,"
                            + "useNum=?, isNew=?, strartDate=?, prefix=?, endDate=?, "
                            + "cardValidTimeDetails=?, rankDetail=?, updateTime=?, sex=?, voiceId=?, trialUrl=?, voiceUrl=?, insertTime=? WHERE id=?;";
                    // The order must match the placeholders, with id last for the WHERE clause;
                    // isNew is stored as 1 or 0.
                    params = new Object[] { avatar.type, avatar.name, avatar.key, avatar.details, avatar.faceurl,
                            avatar.bkurl, avatar.cardurl, avatar.durl, avatar.useNum,
                            (avatar.isNew ? 1 : 0), avatar.strartDate, avatar.prefix, avatar.endDate,
                            avatar.cardValidTimeDetails, avatar.rankDetail, System.currentTimeMillis(), avatar.sex, avatar.voiceId, avatar.trialUrl,
                            avatar.voiceUrl, System.currentTimeMillis(), avatar.id };
                } else {
                    // prefix is NOT NULL UNIQUE and name is NOT NULL, so a null name or prefix, or
                    // a prefix already held by a different id, makes the insert throw. The
                    // exception is logged and the transaction rolls back.
                    sql = "INSERT INTO AvatarShop (type, name, key, details, faceurl, bkurl, cardurl, durl, useNum, isNew, strartDate,"
                            + " prefix, endDate, cardValidTimeDetails, rankDetail, updateTime, sex, voiceId, trialUrl, voiceUrl, insertTime, id)"
                            + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);";
                    params = new Object[] { avatar.type, avatar.name, avatar.key, avatar.details, avatar.faceurl,
                            avatar.bkurl, avatar.cardurl, avatar.durl, avatar.useNum,
                            (avatar.isNew ? 1 : 0), avatar.strartDate, avatar.prefix, avatar.endDate,
                            avatar.cardValidTimeDetails, avatar.rankDetail, System.currentTimeMillis(), avatar.sex, avatar.voiceId, avatar.trialUrl,
                            avatar.voiceUrl, System.currentTimeMillis(), avatar.id };
                }
                db.execSQL(sql, params);
                cursor.close();
                // Skipped when any earlier step throws, so endTransaction below ends without
                // committing.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.error(TAG, e);
            } finally {
                // On success the cursor was already closed above; this handles the exception path.
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                if (db != null) {
                    db.endTransaction();
                    db.close();
                }
                dbHelper.close();
            }
        }
    }

    /**
     * Runs without a transaction; an id with no row deletes nothing and raises no error.
     */
    public synchronized void deleteAvatar(int avatarId) {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.execSQL("DELETE FROM AvatarShop WHERE id=?;", new String[] { String.valueOf(avatarId) });
        } catch (Exception e) {
            Logger.error(TAG, e);
        } finally {
            if (db != null) {
                db.close();
            }
            dbHelper.close();
        }
    }

    /**
     * 按id获取数据库中的虚拟形象
     */
    public synchronized AvatarInfo getAvatar(int avatarId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AvatarInfo avatar = null;
        try {
            db = dbHelper.getReadableDatabase();
            // id is the primary key, so at most one row can match.
            cursor = db.rawQuery("SELECT * FROM AvatarShop WHERE id=?;", new String[] { String.valueOf(avatarId) });
            if (cursor.moveToFirst()) {
                avatar = readAvatar(cursor);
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
            dbHelper.close();
        }
        return avatar;
    }

    public synchronized AvatarInfo getAvatarByPrefix(String prefix) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AvatarInfo avatar = null;
        try {
            db = dbHelper.getReadableDatabase();
            // prefix is UNIQUE in the schema, so at most one row can match.
            cursor = db.rawQuery("SELECT * FROM AvatarShop WHERE prefix=?;", new String[] { prefix });
            if (cursor.moveToFirst()) {
                avatar = readAvatar(cursor);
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
            dbHelper.close();
        }
        return avatar;
    }

    /**
     * Indices 0 to 21 follow the CREATE TABLE column order, so SELECT * must return columns in
     * that order. A null or closed cursor yields null, and isNew is true only for a stored 1.
     */
    private AvatarInfo readAvatar(Cursor cursor) {
        AvatarInfo avatar = null;
        if (cursor != null && !cursor.isClosed()) {
            avatar = new AvatarInfo();
            avatar.id = cursor.getInt(0);
            avatar.type = cursor.getInt(1);
            avatar.name = cursor.getString(2);
            avatar.key = cursor.getString(3);
            avatar.details = cursor.getString(4);
            avatar.faceurl = cursor.getString(5);
            avatar.bkurl = cursor.getString(6);
            avatar.cardurl = cursor.getString(7);
            avatar.durl = cursor.getString(8);
            avatar.useNum = cursor.getInt(9);
            avatar.isNew = (cursor.getInt(10) == 1 ? true : false);
            avatar.strartDate = cursor.getString(11);
            avatar.prefix = cursor.getString(12);
            avatar.endDate = cursor.getString(13);
            avatar.cardValidTimeDetails = cursor.getString(14);
            avatar.rankDetail = cursor.getInt(15);
            avatar.updateTime = cursor.getLong(16);
            avatar.sex = cursor.getInt(17);
            avatar.voiceId = cursor.getInt(18);
            avatar.trialUrl = cursor.getString(19);
            avatar.voiceUrl = cursor.getString(20);
            avatar.insertTime = cursor.getLong(21);
        }
        return avatar;
    }

    /**
     * Inner helper bound to the MJApplication context at version 2; raising that number makes
     * SQLiteOpenHelper call onUpgrade on existing databases.
     */
    public class AvatarDbHelper extends SQLiteOpenHelper {

        public AvatarDbHelper() {
            super(MJApplication.sContext, "avatarShop.db", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database has no schema yet; id is the primary key and prefix must
            // be present and unique.
            db.execSQL("CREATE TABLE IF NOT EXISTS AvatarShop(id INTEGER PRIMARY KEY NOT NULL, "
                    + "type INTEGER NOT NULL, name VARCHAR(50) NOT NULL, key VARCHAR(100), details VARCHAR(200), "
                    + "faceurl VARCHAR(200), bkurl VARCHAR(200), cardurl VARCHAR(200), durl VARCHAR(200), "
                    + "useNum INTEGER, isNew INTEGER, strartDate VARCHAR(100),  prefix VARCHAR(100) NOT NULL UNIQUE, endDate VARCHAR(100), "
                    + "cardValidTimeDetails VARCHAR(100), rankDetail INTEGER, updateTime INTEGER,"
                    + "sex INTEGER NOT NULL, voiceId INTEGER, trialUrl VARCHAR(200), voiceUrl VARCHAR(200), insertTime INTEGER);");

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Only newVersion is checked, so the rebuild runs for any upgrade ending at version 2,
            // whatever oldVersion is. The table is renamed, recreated, refilled from the renamed
            // copy, and the copy is dropped.
            if (newVersion == 2) {
                try {
                    db.beginTransaction();
                    db.execSQL("ALTER TABLE AvatarShop RENAME TO temp_AvatarShop;");
                    db.execSQL("CREATE TABLE IF NOT EXISTS AvatarShop(id INTEGER PRIMARY KEY NOT NULL, "
                            + "type INTEGER NOT NULL, name VARCHAR(50) NOT NULL, key VARCHAR(100), details VARCHAR(200), "
                            + "faceurl VARCHAR(200), bkurl VARCHAR(200), cardurl VARCHAR(200), durl VARCHAR(200), "
                            + "useNum INTEGER, isNew INTEGER, strartDate VARCHAR(100),  prefix VARCHAR(100) NOT NULL UNIQUE, endDate VARCHAR(100), "
                            + "cardValidTimeDetails VARCHAR(100), rankDetail INTEGER, updateTime INTEGER,"
                            + "sex INTEGER NOT NULL, voiceId INTEGER, trialUrl VARCHAR(200), voiceUrl VARCHAR(200), insertTime INTEGER);");
                    // Only the first seventeen columns come from the old table; sex, voiceId,
                    // trialUrl, voiceUrl and insertTime are filled with empty-string literals.
                    db.execSQL("INSERT INTO AvatarShop (id,type,name,key,details,faceurl,bkurl,cardurl,durl,useNum,isNew,"
                            + "strartDate,prefix,endDate,cardValidTimeDetails,rankDetail,updateTime,sex,voiceId,trialUrl, "
                            + "voiceUrl,insertTime) "
                            + "SELECT id,type,name,key,details,faceurl,bkurl,cardurl,durl,useNum,isNew,"
                            + "strartDate,prefix,endDate,cardValidTimeDetails,rankDetail,updateTime,'','','', '',''  FROM temp_AvatarShop;");
                    db.execSQL("DROP TABLE IF EXISTS temp_AvatarShop;");
                    // Reached only if all four statements succeed. A SQLException skips it, so
                    // endTransaction ends without committing these steps, and exception types
                    // other than SQLException are not caught here.
                    db.setTransactionSuccessful();
                } catch (SQLException e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

}
