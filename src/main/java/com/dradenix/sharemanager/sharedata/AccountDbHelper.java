package com.dradenix.sharemanager.sharedata;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The linked share accounts (AccountDao). AccountDao reads the columns by position: id, username,
 * password, shareAccountType, available, blogid.
 */
public class AccountDbHelper extends SQLiteOpenHelper {

    public AccountDbHelper(Context context) {
        super(context, "share_account.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table ACCOUNT (id integer primary key autoincrement, username text, password text,"
                + " shareAccountType text, available integer, blogid text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
