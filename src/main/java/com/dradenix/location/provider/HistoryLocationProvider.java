/*
 * Exposes one SQLite table of past location records through Android's ContentProvider interface.
 * onCreate derives the authority from the app's package name, registers a collection path and a
 * numeric single-row path, and opens the database handle shared by the other methods, so none of
 * them works before it runs. query, delete and update pick the whole table or one row by matching
 * the uri, while insert builds its row uri from the values' _id. Changes notify observers of the
 * uri.
 */
package com.dradenix.location.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.tool.log.Logger;

/**
 * 历史定位记录
 */
public class HistoryLocationProvider extends ContentProvider {

	private static final String LOG_TAG = HistoryLocationProvider.class.getSimpleName();

	private static final int LOCATIONS = 1;
	private static final int LOCATION_ID = 2;

	private UriMatcher uriMatcher;

	private SQLiteDatabase database;

	/**
	 * This field is public and reassigned in onCreate, so the default here only holds before the
	 * provider is created.
	 */
	public String authority = "com.dradenix.location.history";

	@Override
	public boolean onCreate() {
		authority = getContext().getPackageName() + ".location.history";
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "location", LOCATIONS);
		uriMatcher.addURI(authority, "location/#", LOCATION_ID);
		DatabaseHelper mOpenHelper = new DatabaseHelper(getContext());
		// The helper creates the table on first open; this one writable handle is kept for the
		// provider's lifetime.
		database = mOpenHelper.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setStrict(true);
		switch (uriMatcher.match(uri)) {
			case LOCATIONS:
				builder.setTables("locations");
				break;
			case LOCATION_ID:
				builder.setTables("locations");
				builder.appendWhere("_id=");
				// Segment 1 is the id in location/#; for .../location/42 this appends _id='42' as
				// an escaped string literal, ANDed with any caller selection.
				builder.appendWhereEscapeString(uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URL " + uri);
		}

		Cursor cursor = builder.query(database, projection, selection, selectionArgs, null, null, sortOrder);

		if (cursor == null) {
			Logger.error(LOG_TAG, "HistoryLocation.query: failed");
		} else {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case LOCATIONS:
				return "vnd.android.cursor.dir/locations";
			case LOCATION_ID:
				return "vnd.android.cursor.item/location";
			default:
				throw new IllegalArgumentException("Unknown URL");
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The incoming uri is replaced by the contract's history uri with values' _id appended, so
		// values must hold a numeric _id or this throws; for _id 5 the uri ends in /5.
		uri = ContentUris.withAppendedId(LocationHistoryContract.buildHistoryUri(getContext()), Long.parseLong(values.get("_id").toString()));
		if (uriMatcher.match(uri) == LOCATION_ID) {
			// Insert into database
			ContentValues valuesNew = new ContentValues(values);
			// MJCityName is the column SQLite fills with null if values is empty; insert returns
			// -1 on failure, which leads to the SQLException below.
			long rowId = database.insert("locations", "MJCityName", valuesNew);
			// If everything's OK, notify listeners
			if (rowId >= 0) {
				uri = ContentUris.withAppendedId(LocationHistoryContract.buildHistoryUri(getContext()), rowId);
				getContext().getContentResolver().notifyChange(uri, null);
				return uri;
			}
			throw new SQLException("Failed to insert row into " + uri);
		}
		throw new IllegalArgumentException("Cannot insert into URL: " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
			case LOCATIONS:
				// Delete database entries matching the given selection
				count = database.delete("locations", where, whereArgs);
				break;
			case LOCATION_ID:
				// Appends the segment ID to the where clause
				String segment = uri.getPathSegments().get(1);

				// For .../location/7 with where city=? and args {X}, the where becomes _id=? AND
				// (city=?) and the args {7, X}, so the id binds to the first placeholder.
				if (TextUtils.isEmpty(where)) {
					where = "_id=?";
				} else {
					where = "_id=? AND (" + where + ")";
				}
				whereArgs = prependArg(segment, whereArgs);

				// Delete the matching row
				count = database.delete("locations", where, whereArgs);
		}

		// Notifies registered observers that rows were deleted
		getContext().getContentResolver().notifyChange(uri, null);

		// Observers are notified even when count is 0, and a uri matching neither pattern deletes
		// nothing and returns 0.
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		switch (uriMatcher.match(uri)) {
			case LOCATION_ID:
				// Parsing the segment as a long means only a number reaches the _id clause; the
				// caller's where and whereArgs are not used.
				long locationId = Long.parseLong(uri.getPathSegments().get(1));
				int res = database.update("locations", values, "_id=" + locationId, null);
				// Notifies registered observers that rows were updated
				getContext().getContentResolver().notifyChange(uri, null);
				return res;
			default:
				throw new UnsupportedOperationException("Cannot update Uri: " + uri);
		}
	}

	/**
	 * Puts first ahead of args: null args give {first}, and args {a, b} with first 7 give {7, a,
	 * b}.
	 */
	private static String[] prependArg(String first, String[] args) {
		if (args == null) {
			return new String[]{first};
		}
		String[] result = new String[args.length + 1];
		result[0] = first;
		System.arraycopy(args, 0, result, 1, args.length);
		return result;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		// Create db
		public DatabaseHelper(Context context) {
			super(context, "locations.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id INTEGER PRIMARY KEY makes _id SQLite's row id, which is the value insert returns
			// and appends to the uri.
			db.execSQL("CREATE TABLE locations (_id INTEGER PRIMARY KEY,"
					+ "province TEXT, city TEXT, district TEXT, cityCode TEXT, adCode TEXT, address TEXT, poiName TEXT, country TEXT, road TEXT, street TEXT, streetNum TEXT, offset INTEGER, errorCode INTEGER, ErrorInfo TEXT, locationDetail TEXT, locationType INTEGER, latitude REAL, longitude REAL, satellites INTEGER, aoiName TEXT, GsmMCC TEXT, GsmMNC TEXT, GsmLAC TEXT, GsmCID TEXT, CDMALAT REAL, CDMALNG REAL, MJCityID INTEGER, MJCityName TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Logger.warn(LOG_TAG, "Upgrading locations database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Drops and recreates the table, so every stored record is lost on a version change.
			db.execSQL("DROP TABLE IF EXISTS locations");
			onCreate(db);
		}
	}
}
