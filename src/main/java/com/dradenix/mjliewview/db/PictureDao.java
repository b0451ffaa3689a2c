/*
 * Saves, clears and lists picture records in the NewPicture table, mapping each row to a
 * OnePicture. Every method opens the writable database and runs its work inside a transaction. In
 * finally it ends the transaction and closes the database and the helper. Errors are logged and
 * swallowed, so callers never see an exception.
 */
package com.dradenix.mjliewview.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.http.ugc.bean.OnePicture;
import com.dradenix.tool.log.Logger;

import java.util.ArrayList;

public class PictureDao {
    private final PictureDbHelper dbHelper;
    private static final String TAG = PictureDao.class.getSimpleName();

    /**
     * Unlike DraftDao, this class is not shared. Each instance has its own helper.
     */
    public PictureDao(Context context) {
        dbHelper = new PictureDbHelper(context);
    }

    public void savePicture(OnePicture one) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            String sql = "insert into NewPicture (CreateTime, ImageHeight, ImageWidth, PicId, " +
                    "Location, Path, ThumbHeight, ThumbWidth, CityId) values(?,?,?,?,?,?,?,?,?)";
            database.execSQL(
                    sql,
                    new Object[]{
                            one.create_time,
                            one.height,
                            one.width,
                            one.id,
                            one.location,
                            one.path,
                            one.thumb_height,
                            one.thumb_width,
                            one.city_id
                    });
            // Reached only if the insert succeeds. Without this call, endTransaction rolls the
            // insert back.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
            dbHelper.close();
        }
    }

    public void deleteAllPictures() {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            String sql = "delete from NewPicture";
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.error("dev", e);
        } finally {
            database.endTransaction();
            database.close();
            dbHelper.close();
        }
    }

    public ArrayList<OnePicture> getAllPictures() {
        ArrayList<OnePicture> result = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            // Newest rows come first. Index 0 (Id) is skipped, and indices 1 to 9 follow the
            // column order from PictureDbHelper.onCreate.
            String sql = "select * from NewPicture order by id desc";
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                OnePicture one = new OnePicture();
                one.create_time = cursor.getString(1);
                one.height = cursor.getInt(2);
                one.width = cursor.getInt(3);
                one.id = cursor.getString(4);
                one.location = cursor.getString(5);
                one.path = cursor.getString(6);
                one.thumb_height = cursor.getInt(7);
                one.thumb_width = cursor.getInt(8);
                one.city_id = cursor.getString(9);
                result.add(one);
            }
            cursor.close();
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
            database.close();
            dbHelper.close();
        }
        return result;
    }
}
