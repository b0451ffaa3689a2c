/*
 * Opens the area SQLite database and builds its schema through numbered migrations. onCreate runs
 * onUpgrade from version 0, so a fresh install and an upgrade share one path. Version 1 creates
 * table_city. Version 2 adds the timezone and is_concerned_area columns and sets a flag in
 * ProcessPrefer. A downgrade from 2 to 1 rebuilds the table with only the version 1 columns.
 */
package com.dradenix.areamanagement.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

public class AreaDatabaseHelper extends SQLiteOpenHelper {
    private static final int VERSION = 2;

    public AreaDatabaseHelper(Context context) {
        super(context, "garvenia", null, VERSION);
        appContext = context;
    }

    /**
     * Static and overwritten by every constructor call; migration 2 reads it to reach
     * ProcessPrefer, so it holds the context of the most recently built helper.
     */
    private static Context appContext;

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.debug("AreaDatabaseOpenHelper", "populating new database");
        onUpgrade(db, 0, VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Steps run in ascending order because version 2 alters the table made by version 1: from
        // 0 to 2 runs 1 then 2, from 1 to 2 runs only 2.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
            runMigration(db, version);
        }
    }

    private void runMigration(SQLiteDatabase db, int version) {
        // Version numbers outside 1 and 2 match no case and change nothing.
        switch (version) {
            case 1:
                createCityTable(db);
                Logger.debug("AreaDatabaseOpenHelper", "createCityTable 创建table_city表");
                break;
            case 2:
                addTextColumn(db, "timezone");
                addIntegerColumn(db, "is_concerned_area");
                new ProcessPrefer(appContext).setUpdatedDbAreaTimeZone();
                Logger.debug("AreaDatabaseOpenHelper", "增加时区Column，执行更新数据库，增加时区字段");
                break;
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.debug("AreaDatabaseOpenHelper", "onDowngrade 城市数据库降级");
        // Only the 2-to-1 step is handled; any other downgrade just logs.
        if (newVersion == 1 && oldVersion == 2) {
            try {
                // Rename, recreate, copy, drop: the old rows stay in the backup table until the
                // copy has run.
                db.execSQL("alter table table_city rename to table_city_bak");
                createCityTable(db);

                // The explicit column list matches the version 1 schema, so timezone and
                // is_concerned_area are dropped from the copied rows.
                db.execSQL("insert into table_city select _id, city_id, city_index, city_name, "
                        + "is_location, street_name, timestamp from table_city_bak");
                db.execSQL("drop table if exists table_city_bak");
                Logger.debug("AreaDatabaseOpenHelper", "城市数据库降级成功");
            } catch (Exception e) {
                Logger.debug("AreaDatabaseOpenHelper", "城市数据库降级异常：" + e.getMessage());
            }
        }
    }

    private void addTextColumn(SQLiteDatabase db, String columnName) {
        db.execSQL("alter table table_city add " + columnName + " text");
    }

    private void addIntegerColumn(SQLiteDatabase db, String columnName) {
        // The default gives existing rows 0 rather than null in the new column.
        db.execSQL("alter table table_city add " + columnName + " integer default 0");
    }


    private void createCityTable(SQLiteDatabase database) {
        database.execSQL("create table table_city ("
                + "_id integer primary key autoincrement, "
                + "city_id integer, "
                + "city_index integer, "
                + "city_name text, "
                + "is_location integer, "
                + "street_name text, "
                + "timestamp text"
                + ")");
    }
}
