/*
 * Reads and writes rows of the ACCOUNT SQLite table through AccountDbHelper, with most queries
 * keyed by shareAccountType and often also by username. Each query method opens a database from
 * the helper, runs one statement with bound ? arguments and closes the database before returning,
 * so no connection is held between calls. Values are passed in the same order as the placeholders,
 * and booleans go to execSQL as bound objects.
 */
package com.dradenix.sharemanager.sharedata;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {

	public final AccountDbHelper mDbHelper;

	public AccountDao(Context context) {
		mDbHelper = new AccountDbHelper(context);
	}

	/**
	 * No existence check is made, so inserting the same username and shareAccountType twice leaves
	 * two rows, and getUsername and getAccountByType then both match them.
	 */
	public void insertAccount(String username, String password,
			String shareAccountType, boolean isSinaAvailable, String blogId) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL(
				"insert into ACCOUNT (username,password,shareAccountType,available,blogid) values(?,?,?,?,?)",
				new Object[] { username, password, shareAccountType,
						isSinaAvailable, blogId });
		db.close();
	}

	/**
	 * count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table,
	 * where the count of 0 gives false.
	 */
	public boolean hasAccounts() {

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from ACCOUNT", null);
		cursor.moveToFirst();

		if (cursor.getLong(0) > 0) {
			cursor.close();
			db.close();
			return true;
		} else {
			cursor.close();
			db.close();
			return false;
		}

	}

	public boolean hasAccount(String userName, String shareAccountType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select count(*) from ACCOUNT where username=? and shareAccountType=?",
						new String[] { userName, shareAccountType });
		cursor.moveToFirst();
		boolean hasAccount = cursor.getLong(0) > 0;
		db.close();
		cursor.close();
		return hasAccount;
	}
	
	/**
	 * Returns the username of the first row the query yields for the type, or null when no row
	 * matches.
	 */
	public String getUsername(String accountType) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select username from ACCOUNT where shareAccountType=?",
						new String[] {accountType});
		String name = null;
		if (cursor.moveToFirst()) {
			name = cursor.getString(cursor.getColumnIndex("username"));
		}
		cursor.close();
		db.close();
		return name;
	}

	public void close() {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		db.close();
	}

	/**
	 * Changes every row matching both keys; when no row matches, nothing changes and no error is
	 * raised.
	 */
	public void updateAvailable(String username,
			String shareAccountType, boolean available) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL(
				"update ACCOUNT set available=? where username=? and shareAccountType=?",
				new Object[] { available, username, shareAccountType });
		db.close();
	}

	public void updateBlogId(String username,
			String shareAccountType, String blogId) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.execSQL(
				"update ACCOUNT set blogid=? where username=? and shareAccountType=?",
				new Object[] { blogId, username, shareAccountType });
		db.close();
	}

	/**
	 * Copies the first six columns of each row, by position and in id order, into a ShareOptions,
	 * so the ACCOUNT column order decides which field each value lands in; an empty table gives an
	 * empty list.
	 */
	public List<ShareOptions> getAllAccounts() {
		List<ShareOptions> data = new ArrayList<ShareOptions>();
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from ACCOUNT ORDER BY id ASC", null);

	    while (cursor.moveToNext()) {//多记录显示
	    	ShareOptions opt = new ShareOptions();
	    	opt.type = cursor.getInt(0);
	    	opt.title = cursor.getString(1);		
	    	opt.url = cursor.getString(2);
	    	opt.content = cursor.getString(3);
	    	opt.count = cursor.getInt(4);
	    	opt.imageUrl = cursor.getString(5);
	    	data.add(opt);
	    }
	    cursor.close();
		db.close();

		return data;
	}
	
	/**
	 * Every matching row overwrites the same object, so the last row returned wins; with no match
	 * a freshly constructed ShareOptions comes back with enabled never set to true.
	 */
	public ShareOptions getAccountByType(String type)
	{
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select * from ACCOUNT where shareAccountType=?", new String[]{type});
		ShareOptions opt = new ShareOptions();
	    while (cursor.moveToNext()) {//多记录显示
	    	opt.type = cursor.getInt(0);
	    	opt.title = cursor.getString(1);		
	    	opt.url = cursor.getString(2);
	    	opt.content = cursor.getString(3);
	    	opt.count = cursor.getInt(4);
	    	opt.imageUrl = cursor.getString(5);
	    	opt.enabled = true;
	    }
	    cursor.close();
		db.close();
		return opt;
	}

}
