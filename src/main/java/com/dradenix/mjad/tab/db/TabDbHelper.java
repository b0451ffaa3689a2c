/*
 * Opens a database whose name and version come from the caller and defines the TabAdInfo table.
 * Its eight image columns hold JSON text, and showUrl and showParams hold plain strings. When the
 * version changes, the table is dropped and rebuilt, which discards every stored row.
 */
package com.dradenix.mjad.tab.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TabDbHelper extends SQLiteOpenHelper {

    public TabDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is a plain INTEGER with no primary key or unique constraint, so the schema itself
        // puts no limit on rows per id.
        String createTabInfoSql =
                "CREATE TABLE IF NOT EXISTS TabAdInfo("
                        + "id INTEGER, "
                        + "tabTop TEXT, "
                        + "tabBottom TEXT, "
                        + "tabHome TEXT, "
                        + "tabLive TEXT, "
                        + "tabMy TEXT, "
                        + "tabHomeSelect TEXT, "
                        + "tabLiveSelect TEXT, "
                        + "tabMySelect TEXT, "
                        + "showUrl TEXT, "
                        + "showParams TEXT);";

        db.execSQL(createTabInfoSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            // The drop must come before onCreate, because onCreate uses IF NOT EXISTS and on its
            // own would keep the old table and schema.
            String dropTableSql = "DROP TABLE IF EXISTS TabAdInfo;";
            db.execSQL(dropTableSql);
            onCreate(db);
        }
    }
}
