/*
 * Read-only content provider that exposes the mojiweathercity table from ZteCityDbHelper's
 * database under a fixed authority. onCreate opens one readable database, and every query reuses
 * it. query and getType accept only the whole-table path "city" (code 1) and the single-row path
 * "city/#" (code 2), and they throw IllegalArgumentException for any other Uri. insert, delete and
 * update write nothing and report no row or change. shutdown closes the shared database.
 */
package com.dradenix.areamanagement.doublecity;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.areamanagement.zteprovider.ZteCityDbHelper;

public class ZteCityContentProvider extends ContentProvider {

    /**
     * The matcher is static, so the static block registers both paths once per class load and all
     * instances share them.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.dradenix.zteweather.data.weather.WeatherMainInfoCity", "city", 1);
        // "#" matches only a numeric segment, so city/abc gets NO_MATCH and is rejected.
        uriMatcher.addURI("com.dradenix.zteweather.data.weather.WeatherMainInfoCity", "city/#", 2);
    }

    private ZteCityDbHelper dbHelper;
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        dbHelper = new ZteCityDbHelper(getContext());
        database = dbHelper.getReadableDatabase();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                // The whole-table path passes the caller's selection and arguments through
                // unchanged.
                cursor = database.query("mojiweathercity", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case 2:
                // The path id is ANDed after any caller selection, e.g. city/101 with selection
                // "a=1" gives "(a=1) and cityid = 101".
                String where = "cityid = " + ContentUris.parseId(uri);
                where = TextUtils.isEmpty(selection) ? where : "(" + selection + ") and " + where;
                cursor = database.query("mojiweathercity", projection, where,
                        selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unkown Uri : " + uri.toString());
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                // The "dir" type marks a result of many rows; "item" below marks a single cityid
                // row.
                type = "vnd.android.cursor.dir/mojiweathercity";
                break;
            case 2:
                type = "vnd.android.cursor.item/mojiweathercity";
                break;
            default:
                throw new IllegalArgumentException("Unkwon Uri:" + uri.toString());
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns null, so a caller never receives a row Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        // Closes the database that onCreate opened; no query can run on this instance afterwards.
        database.close();
    }

}
