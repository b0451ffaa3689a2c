/*
 * Stores post drafts in the Draft table of the helper's SQLite database and reads them back as
 * DraftMsg objects. getInstance hands out one process-wide instance. Each write opens the writable
 * database, runs one statement, then closes both the database and the helper. getAllDrafts returns
 * rows newest first by id, and getFirstDraft and hasDraft are both built on that full read.
 */
package com.dradenix.mjliewview.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.mjliewview.data.DraftMsg;

import java.util.ArrayList;
import java.util.List;

public class DraftDao {
    private final DraftDbHelper dbHelper;
    private static DraftDao instance = null;
    private static final String TAG = DraftDao.class.getSimpleName();

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed on
     * the first call is the one the helper keeps.
     */
    public static synchronized DraftDao getInstance(Context context) {
        if (instance == null) {
            instance = new DraftDao(context);
        }
        return instance;
    }

    private DraftDao(Context context) {
        dbHelper = new DraftDbHelper(context);
    }

    /**
     * 保存草稿
     */
    public void saveDraft(DraftMsg draft) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // The 21 placeholders line up one-to-one with the column list and with the array below. Id
        // is left out so the database assigns it.
        String sql = "insert into Draft (CityID, ImagePath, ImageWidth, ImageHeight, WeatherDesc, " +
                "Content, WeatherData, ShootTime, SendTime, Location, Latitude, Longitude," +
                " ErrorInfo, SaveType, ImageUrl, Province, City, District, Street, LBSFrom,StringLabel) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        database.execSQL(
                sql,
                new Object[]{
                        draft.getCityId(),
                        draft.getImgPath(),
                        draft.getImgWidth(),
                        draft.getImgHeight(),
                        draft.getWeatherDesc(),
                        draft.getContent(),
                        draft.getWeatherData(),
                        draft.getShootTime(),
                        draft.getSendTime(),
                        draft.getLocation(),
                        draft.getLatitude(),
                        draft.getLongitude(),
                        draft.getErrorInfo(),
                        draft.getSaveType(),
                        draft.getImageUrl(),
                        draft.getProvince(),
                        draft.getCity(),
                        draft.getDistrict(),
                        draft.getStreet(),
                        draft.getLBSFrom(),
                        draft.getLabel()
                });
        // Closing after every call means the next call reopens the database through the helper.
        database.close();
        dbHelper.close();
    }

    /**
     * 删除草稿
     */
    public void deleteDraft(String sqlId) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "delete from Draft where id=?";
        // The id is bound as a string. If no row matches it, nothing is deleted.
        database.execSQL(sql, new String[]{sqlId});
        database.close();
        dbHelper.close();
    }

    /**
     * 根据SQL_ID 更新草稿箱
     */
    public void updateDraft(DraftMsg draft) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String sql = "update Draft set Content=? ," +
                "WeatherDesc=?, SendTime=?, SaveType=?, ErrorInfo=?, ImageUrl=?,StringLabel=? where Id=?";
        // Only content, weather text, send time, save type, error info, image URL and label
        // change. The image, location and coordinate columns keep their saved values.
        String sqlId = String.valueOf(draft.getSqlId());
        database.execSQL(
                sql,
                new Object[]{
                        draft.getContent(),
                        draft.getWeatherDesc(),
                        draft.getSendTime(),
                        draft.getSaveType(),
                        draft.getErrorInfo(),
                        draft.getImageUrl(),
                        draft.getLabel(),
                        sqlId
                });
        database.close();
        dbHelper.close();
    }

    /**
     * 从数据库中读取草稿
     */
    public List<DraftMsg> getAllDrafts() {
        List<DraftMsg> drafts = new ArrayList<>();
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            String sql = "select * from Draft order by id desc";
            // Columns are read by position, so the indices below depend on the table's column
            // order, with Id at 0 through StringLabel at 21. This order holds both for the
            // onCreate layout and for the upgrade path, which appends columns in the same order.
            Cursor cursor = database.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                DraftMsg onedraft = new DraftMsg();
                onedraft.setSqlId(cursor.getInt(0));
                onedraft.setCityId(cursor.getString(1));
                onedraft.setImgPath(cursor.getString(2));
                onedraft.setImgWidth(cursor.getString(3));
                onedraft.setImgHeight(cursor.getString(4));
                onedraft.setWeatherDesc(cursor.getString(5));
                onedraft.setContent(cursor.getString(6));
                onedraft.setWeatherData(cursor.getString(7));
                onedraft.setShootTime(cursor.getString(8));
                onedraft.setSendTime(cursor.getString(9));
                onedraft.setLocation(cursor.getString(10));
                onedraft.setLatitude(cursor.getString(11));
                onedraft.setLongitude(cursor.getString(12));
                onedraft.setErrorInfo(cursor.getString(13));
                onedraft.setSaveType(cursor.getString(14));
                onedraft.setImageUrl(cursor.getString(15));
                onedraft.setProvince(cursor.getString(16));
                onedraft.setCity(cursor.getString(17));
                onedraft.setDistrict(cursor.getString(18));
                onedraft.setStreet(cursor.getString(19));
                onedraft.setLBSFrom(cursor.getString(20));
                onedraft.setLabel(cursor.getString(21));
                drafts.add(onedraft);
            }
            cursor.close();
            database.close();
            dbHelper.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drafts;
    }

    /**
     * Because getAllDrafts sorts by id descending, this is the most recently inserted draft. It
     * returns null when the table is empty or the read failed.
     */
    public DraftMsg getFirstDraft() {
        List<DraftMsg> drafts = getAllDrafts();
        if (drafts.size() == 0) {
            return null;
        }

        return drafts.get(0);
    }

    /**
     * Scans every draft without stopping early and returns true if any has this id, so it loads
     * the whole table for one lookup.
     */
    public boolean hasDraft(int id) {
    	boolean res = false;
        List<DraftMsg> drafts = getAllDrafts();
        for (DraftMsg draft : drafts) {
        	if (id == draft.getSqlId()) {
        		res = true;
        	}
        }
        return res;
    }
}
