/*
 * Persists an AdTab in the TabAdInfo table of mjtabad.db. saveTab turns each image field into JSON
 * with Gson and inserts a row, getTab reads rows back and rebuilds the images through
 * parseImageInfo, and clear deletes all rows. The three public methods are synchronized on the
 * instance, so they never overlap. Each one opens, uses and closes both the database and the
 * helper. Errors are logged rather than thrown, and getTab returns null when nothing was read.
 */
package com.dradenix.mjad.tab.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.mjad.base.AdDataHolderBase;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;

/**
 * 数据存储，存储AdTab
 */
public class TabDbManager extends AdDataHolderBase<AdTab> {

    //数据库操作
    private TabDbHelper dbHelper;

    /**
     * Uses the application-wide context and version 1, so TabDbHelper.onUpgrade runs only after
     * this number is changed.
     */
    public TabDbManager() {
        dbHelper = new TabDbHelper(AppContext.getContext(), "mjtabad.db", null, 1);
    }

    /**
     * Each row read overwrites adTabInfo, so the result is built from the last row the cursor
     * returns; the query has no ORDER BY, so that order is not fixed. An empty table gives null.
     */
    public synchronized AdTab getTab() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        AdTab adTabInfo = null;
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT * FROM TabAdInfo;", null);
            Gson gson = new Gson();
            while (cursor.moveToNext()) {
                if (null != cursor && !cursor.isClosed()) {
                    adTabInfo = new AdTab();
                    // A column missing from the table makes getColumnIndex return -1; the getter
                    // then throws, and the read ends in the catch below.
                    adTabInfo.id = cursor.getInt(cursor.getColumnIndex("id"));
                    adTabInfo.tabTop = parseImageInfo(cursor.getString(cursor.getColumnIndex("tabTop")), gson);
                    adTabInfo.tabBottom = parseImageInfo(cursor.getString(cursor.getColumnIndex("tabBottom")), gson);
                    adTabInfo.tabHome = parseImageInfo(cursor.getString(cursor.getColumnIndex("tabHome")), gson);
                    adTabInfo.tabLive = parseImageInfo(cursor.getString(cursor.getColumnIndex("tabLive")), gson);
                    adTabInfo.tabMy = parseImageInfo(cursor.getString(cursor.getColumnIndex("tabMy")), gson);
                    adTabInfo.tabHomeSelect = parseImageInfo(cursor.getString(cursor.getColumnIndex("tabHomeSelect")), gson);
                    adTabInfo.tabLiveSelect = parseImageInfo(cursor.getString(cursor.getColumnIndex("tabLiveSelect")), gson);
                    adTabInfo.tabMySelect = parseImageInfo(cursor.getString(cursor.getColumnIndex("tabMySelect")), gson);
                    // Column names differ from field names here: showUrl fills showStaticsUrl and
                    // showParams fills adShowParams, stored as plain strings with no JSON step.
                    adTabInfo.showStaticsUrl = cursor.getString(cursor.getColumnIndex("showUrl"));
                    adTabInfo.adShowParams = cursor.getString(cursor.getColumnIndex("showParams"));
                }
            }
        } catch (Exception e) {
            Logger.e("TabDbManager", e);
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            if (null != db) {
                db.close();
            }
            if (null != dbHelper) {
                dbHelper.close();
            }
        }

        return adTabInfo;
    }

    /**
     * A null tab returns at once without opening the database. The row is written inside a
     * transaction, so it is committed only if setTransactionSuccessful is reached.
     */
    public synchronized void saveTab(AdTab tabInfo) {
        if (tabInfo == null) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            Gson gson = new Gson();

            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("id", tabInfo.id);
            // Gson writes a null field as the text "null". parseImageInfo sees that text as
            // non-empty, and Gson parses it back to null, so a null image survives the round trip
            // as null.
            values.put("tabTop", gson.toJson(tabInfo.tabTop));
            values.put("tabBottom", gson.toJson(tabInfo.tabBottom));
            values.put("tabHome", gson.toJson(tabInfo.tabHome));
            values.put("tabLive", gson.toJson(tabInfo.tabLive));
            values.put("tabMy", gson.toJson(tabInfo.tabMy));
            values.put("tabHomeSelect", gson.toJson(tabInfo.tabHomeSelect));
            values.put("tabLiveSelect", gson.toJson(tabInfo.tabLiveSelect));
            values.put("tabMySelect", gson.toJson(tabInfo.tabMySelect));
            values.put("showUrl", tabInfo.showStaticsUrl);
            values.put("showParams", tabInfo.adShowParams);

            db.insertWithOnConflict("TabAdInfo", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e("TabDbManager", e);
        } finally {
            if (null != db) {
                // endTransaction must run before close; it commits when setTransactionSuccessful
                // ran and rolls back otherwise.
                db.endTransaction();
                db.close();
            }
            if (null != dbHelper) {
                dbHelper.close();
            }
        }
    }

    /**
     * Deletes every row inside a transaction, so getTab returns null until the next saveTab.
     */
    public synchronized void clear() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            String deleteSql = "DELETE FROM TabAdInfo;";

            db.execSQL(deleteSql);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.e("TabDbManager", e);
        } finally {
            if (null != db) {
                db.endTransaction();
                db.close();
            }
            if (null != dbHelper) {
                dbHelper.close();
            }
        }
    }

    /**
     * Null or empty text gives null without calling Gson. The anonymous TypeToken supplies
     * AdImageInfo as the target type. Only ClassCastException is caught here; any other Gson
     * exception reaches the catch in getTab and stops the read.
     */
    private AdImageInfo parseImageInfo(String json, Gson gson) {
        AdImageInfo ret;
        if (TextUtils.isEmpty(json)) {
            ret = null;
        } else {
            try {
                ret = gson.fromJson(json, new TypeToken<AdImageInfo>() {
                }.getType());
            } catch (ClassCastException e) {
                Logger.e("TabDbManager", e);
                ret = null;
            }
        }
        return ret;
    }
}
