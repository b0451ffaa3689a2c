/*
 * Exposes one WEATHER table, keyed by CityId and holding a serialized Weather blob, as a content
 * provider. The authority is a template whose fixed prefix is swapped for the host package name,
 * both in onCreate and in the static URI builders clients use, so each app gets its own authority.
 * Three routes exist: weather/<id> for one city, weathers for all rows, and currentweather for the
 * city whose id ProcessPrefer reports. Each write notifies on the written URI with the writer's
 * pid appended, which WeatherCache uses to tell other processes' writes from its own.
 */
package com.dradenix.weatherprovider.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

public class WeatherDataProvider extends ContentProvider {

    private final static String TAG = WeatherDataProvider.class.getSimpleName();
    private final static String authority = "com.dradenix.mjweather"
            + ".weatherdata.provider";
    private WeatherDbHelper dbHelper;
    private SQLiteDatabase database;

    public static Uri buildWeatherUri(String packageName) {
        return Uri.parse("content://" + authority.replace("com.dradenix.mjweather",
                packageName) + "/weather");
    }

    public static Uri buildCityWeatherUri(String packageName, int cityId) {
        return Uri.parse("content://" + authority.replace("com.dradenix.mjweather",
                packageName) + "/weather/" + cityId);
    }

    private static final UriMatcher uriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    @Override
    public boolean onCreate() {
        String providerAuthority = authority.replace("com.dradenix.mjweather", getContext().getPackageName());
        // The * matches a single segment, so the pid-suffixed notification URIs and the row URIs
        // returned by insert do not match route 1.
        uriMatcher.addURI(providerAuthority, "weather/*", 1);
        uriMatcher.addURI(providerAuthority, "weathers", 2);
        uriMatcher.addURI(providerAuthority, "currentweather", 3);
        dbHelper = new WeatherDbHelper(getContext());
        // One writable database is opened at creation and kept for every call until shutdown.
        database = dbHelper.getWritableDatabase();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables("WEATHER");
        switch (uriMatcher.match(uri)) {
            case 1:
                qBuilder.appendWhere("CityId=");
                // The id is quoted as a string literal, e.g. CityId='101', and any caller
                // selection is ANDed on by the builder.
                qBuilder.appendWhereEscapeString(uri.getPathSegments().get(1));
                break;
            case 2:
                // No restriction here: the caller's selection, if any, is the only filter over all
                // rows.
                break;
            case 3:
                qBuilder.appendWhere("CityId=");
                qBuilder.appendWhereEscapeString(String
                        .valueOf(new ProcessPrefer().getCurrentAreaId()));
                break;
            default:
                // Unmatched URIs, including the bare weather path, are rejected.
                throw new IllegalArgumentException("Unknown URL");
        }
        Cursor cursor = qBuilder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);
        if (cursor == null) {
            Logger.d(TAG, "query cursor is null");
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String resultType="";
        switch (uriMatcher.match(uri)) {
            case 1:
                resultType = "vnd.android.cursor.item/weathers";
                break;
            case 3:
                resultType = "vnd.android.cursor.item/weathers";
                break;
            case 2:
                resultType = "vnd.android.cursor.dir/weathers";
                break;
            default:
                throw  new IllegalArgumentException("Unknown URL");
        }
        return resultType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long rowID;
        switch (uriMatcher.match(uri)) {
            case 1:
                // Only route 1 inserts; the id in the URI is not added to the values, so the row's
                // CityId comes from the caller's values, and the null-column hack lets empty
                // values still insert a row.
                rowID = database.insert("WEATHER",
                        "CityId", values);
                if (rowID < 0) {
                    throw new SQLException("Failed to insert row into " + uri);
                }
                Logger.d(TAG, "Added weather rowId = " + rowID);
                // The returned URI appends the row id, e.g. weather/101/7, while the notification
                // appends the pid, e.g. weather/101/4321.
                Uri weatherUri = ContentUris.withAppendedId(uri, rowID);
                getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(uri,
                        android.os.Process.myPid()), null);
                return weatherUri;
            default:
                break;

        }
        throw new IllegalArgumentException("Cannot insert into URI: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int deleteCount = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                String rowIdDelete = uri.getPathSegments().get(1);
                // The URI id is bound first, then the caller's arguments: selection a=? with args
                // [x] on weather/101 becomes CityId=? AND (a=?) with [101, x].
                String whereclauseDelete = TextUtils.isEmpty(selection) ? "CityId=?"
                        : ("CityId=? AND (" + selection + ")");
                deleteCount = database
                        .delete("WEATHER", whereclauseDelete,
                                prependArg(rowIdDelete, selectionArgs));
                break;
            case 2:
                // A null selection here deletes every row.
                deleteCount = database
                        .delete("WEATHER",
                                selection, selectionArgs);
                break;
        }
        // The notification is sent even when nothing was deleted.
        getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(uri,
                android.os.Process.myPid()), null);
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            case 1:
                String rowId = uri.getPathSegments().get(1);
                // The caller's selection is ignored; rows are matched by the URI id only, and
                // other routes throw below.
                int rowUpdateId = database.update(
                        "WEATHER", values, "CityId=?",
                        new String[]{rowId});
                Logger.d(TAG, "notifyChange() rowId: " + rowId
                        + " uri " + uri);
                // No notification when no row matched, so for WeatherDbStore's update-then-insert
                // save the follow-up insert is the call that notifies.
                if (0 != rowUpdateId) {
                    getContext().getContentResolver().notifyChange(ContentUris.withAppendedId(uri,
                            android.os.Process.myPid()), null);
                }
                return rowUpdateId;
        }
        throw new UnsupportedOperationException("Cannot update URI: " + uri);
    }

    private static String[] prependArg(String first, String[] rest) {
        // Null extra arguments give a one-element array holding just the id.
        int restLength = rest == null ? 0 : rest.length;
        String[] args = new String[restLength + 1];
        args[0] = first;
        if (restLength > 0) {
            System.arraycopy(rest, 0, args, 1, restLength);
        }
        return args;
    }

    @Override
    public void shutdown() {
        if (dbHelper != null) {
            dbHelper.close();
        }
        super.shutdown();
    }
}
