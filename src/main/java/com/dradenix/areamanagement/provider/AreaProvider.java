/*
 * Content provider over the table_city table of AreaDatabaseHelper's database, registered under an
 * authority built from the host package name. "area" covers the whole table, "area/<id>" selects
 * one city_id, and "concernedarea/<value>" selects rows by is_concerned_area. onCreate must build
 * the matcher and open the writable database before any other method runs, because every method
 * relies on both. Each write notifies observers on the request Uri with the process id appended.
 * bulkInsert skips cities that are already stored and runs the whole batch inside one transaction.
 */
package com.dradenix.areamanagement.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dradenix.areamanagement.database.AreaDatabaseHelper;
import com.dradenix.areamanagement.provider.AreaContract.AreaColumns;

public class AreaProvider extends ContentProvider {

	private static final String TAG = AreaProvider.class.getSimpleName();

	// 路径表示
	private static final int TYPE_MULTI = 1;
	private static final int TYPE_SINGLE = 2;
	private static final int TYPE_CONCERN = 3;
	/**
	 * This is the default authority; onCreate replaces it with the package-based one before it
	 * registers any path.
	 */
	public String authority = "com.dradenix.areamanagement.provider";
	// 本地自建Uri路径合集
	private UriMatcher uriMatcher;

	private SQLiteDatabase database;

	// 通过uri准确获取路径信息
	@Override
	public boolean onCreate() {
		authority = getContext().getPackageName() + ".areamanagement.provider";
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(authority, "area", TYPE_MULTI);
		// "*" matches any one segment, so area/abc also matches TYPE_SINGLE; the segment is used
		// as an escaped string literal.
		uriMatcher.addURI(authority, "area/*", TYPE_SINGLE);
		uriMatcher.addURI(authority, "concernedarea/*", TYPE_CONCERN);
		AreaDatabaseHelper dbHelper = new AreaDatabaseHelper(getContext());
		database = dbHelper.getWritableDatabase();
		return true;
	}

	/**
	 * 游标查询数据
	 */
	@Override
	public Cursor query(Uri uri, String[] strings, String whereClause, String[] whereArgs,
			String orderBy) {
		// 获取数据
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
			case TYPE_MULTI:
				qb.setTables("table_city");
				break;
			case TYPE_SINGLE:
				//单个城市的唯一ID
				qb.setTables("table_city");
				qb.appendWhere("city_id=");
				// Segment 0 is the path name and segment 1 the value. For example, area/101 adds
				// city_id='101', and the query builder then ANDs the caller's whereClause onto it.
				qb.appendWhereEscapeString(uri.getPathSegments().get(1));
				break;
			case TYPE_CONCERN:
				qb.setTables("table_city");
				qb.appendWhere("is_concerned_area=");
				qb.appendWhereEscapeString(uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// 返回查询的游标数据
		Cursor c = qb.query(database, strings, whereClause, whereArgs, null, null, orderBy);
		if (c == null) {
			Log.d(TAG, "HistoryLocation.query: failed");
		} else if (getContext() != null) {
			// Lets the cursor observe notifyChange calls on this Uri and its descendants, which
			// include the pid-suffixed Uris that the write methods send.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return c;
	}

	/**
	 * 返回匹配的数据类型的mime类型
	 */
	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
			case TYPE_MULTI:
				return "vnd.android.cursor.dir/areas";
			case TYPE_SINGLE:
				return "vnd.android.cursor.item/area";
			case TYPE_CONCERN:
				return "vnd.android.cursor.item/area";
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	/**
	 * 插入单个数据
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri newUri = null;
		// The incoming Uri is not used for routing. The target is rebuilt from city_id, so a
		// missing or non-numeric city_id throws before any row is written.
		long id = Long.parseLong(values.get("city_id").toString());
		Uri newJudgeUrl = ContentUris.withAppendedId(AreaColumns.getContentUri(getContext()), id);

		if (uriMatcher.match(newJudgeUrl) == TYPE_SINGLE) {
			ContentValues newValues = new ContentValues(values);
			// city_name is the nullColumnHack, and it is used only when newValues is empty.
			long rowId = database.insert("table_city", "city_name", newValues);
			if (rowId >= 0) {
				// 返回已插入的数据地址路径
				newUri = ContentUris.withAppendedId(AreaColumns.getContentUri(getContext()), rowId);
				// 通知数据有变化
				if (getContext() != null) {
					// Observers get the caller's Uri plus the process id; for example, .../area
					// with pid 1234 becomes .../area/1234.
					getContext().getContentResolver()
							.notifyChange(
									ContentUris.withAppendedId(uri, android.os.Process.myPid()),
									null);
				}
			} else {
				throw new SQLiteException("Failed to insert row into URI " + newJudgeUrl);
			}
		} else {
			throw new IllegalArgumentException("Cannot insert into URI: " + newJudgeUrl);
		}

		return newUri;
	}

	/**
	 * 数据库删除数据
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		int count = 0;
		switch (uriMatcher.match(uri)) {
			case TYPE_MULTI:
				// 删除全部数据
				count = database.delete("table_city", selection, selectionArgs);
				break;
			case TYPE_SINGLE:
				// 取出当前id，删除元素
				String segment = uri.getPathSegments().get(1);
				// sqlEscapeString quotes the segment, so area/101 with selection "x=1" gives
				// city_id='101' AND (x=1).
				String where = "city_id=" + DatabaseUtils.sqlEscapeString(segment)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
				count = database.delete("table_city", where, selectionArgs);
				break;
			default:
				// The concernedarea path cannot be used for deletes.
				throw new IllegalArgumentException("Unknown URI" + uri);
		}
		//监听内容
		if (getContext() != null) {
			// The notification is sent even when count is 0.
			getContext().getContentResolver().notifyChange(
					ContentUris.withAppendedId(uri, android.os.Process.myPid()), null);
		}

		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// 默认的int count
		int count = 0;
		// 获取匹配uri字符串
		switch (uriMatcher.match(uri)) {
			case TYPE_SINGLE:
				// 查询需要修改的数据
				String rowId = uri.getPathSegments().get(1);
				// 创建需要的where
				String incomingWhere = "city_id=" + Long.parseLong(rowId)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
				// 用最新的SQl插叙串修改本地数据库
				count = database.update("table_city", values, incomingWhere, selectionArgs);
				//更新数据库内容
				if (getContext() != null) {
					Uri notificationUri = ContentUris.withAppendedId(uri,
							android.os.Process.myPid());
					getContext().getContentResolver().notifyChange(notificationUri, null);
				}
				break;
			default:
				// The whole-table and concerned paths cannot be updated.
				throw new UnsupportedOperationException("Cannot update Uri: " + uri);
		}

		return count;
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		final int length = values.length;
		Cursor cursor = null;
		// One transaction wraps every row. An early return ends it without
		// setTransactionSuccessful, which rolls back every insert made so far.
		database.beginTransaction();
		for (int i = 0; i < length; i++) {

			try {
				String[] arrayOfString = { values[i].getAsString("city_id") };
				// Looks up the city_id so that stored rows are skipped. A repeat within the same
				// array is skipped too, because this query sees rows inserted earlier in the open
				// transaction.
				cursor = database.query("table_city", null, "city_id=?",
						arrayOfString, null, null, null);
				// 如果当前数据不存在，插入结果
				if (cursor == null || cursor.getCount() <= 0) {
					long result = database.insert("table_city", null, values[i]);
					// 失败
					if (result < 0) {
						database.endTransaction();
						return -1;
					}
				}
			} catch (Exception e) {
				// 出错时结束事务并返回失败
				database.endTransaction();
				return -1;
			} finally {
				// 关闭资源
				if (cursor != null) {
					// Runs on every iteration, including the early returns, so each lookup cursor
					// gets closed.
					cursor.close();
				}
			}
		}

		// 更新数据库内容信息
		database.setTransactionSuccessful();
		database.endTransaction();
		//通知数据有变化
		if (getContext() != null) {
			getContext().getContentResolver().notifyChange(
					ContentUris.withAppendedId(uri, android.os.Process.myPid()), null);
		}
		// Returns the array length, which counts skipped rows as well as inserted ones; an empty
		// array commits nothing and returns 0.
		return length;
	}
}
