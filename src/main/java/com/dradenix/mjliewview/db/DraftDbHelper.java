/*
 * Creates and migrates the SQLite file that DraftDao reads and writes, at schema version 4. A
 * fresh install gets the full Draft table from onCreate, while older installs get their missing
 * columns appended by onUpgrade.
 */
package com.dradenix.mjliewview.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DraftDbHelper extends SQLiteOpenHelper {
    public DraftDbHelper(Context context) {
        // Raising this version number is what makes onUpgrade run for existing installs.
        super(context, "mojidraft.db", null, 4);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here must stay in step with DraftDao.getAllDrafts, which reads columns
        // by index.
        String sql = "CREATE TABLE IF NOT EXISTS Draft(Id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "CityID varchar(10), " +
                "ImagePath varchar(40), ImageWidth varchar(20), ImageHeight varchar(20), " +
                "WeatherDesc varchar(20), Content varchar(200), WeatherData varchar(200), " +
                "ShootTime varchar(40), SendTime varchar(40), Location varchar(100), " +
                "latitude varchar(20), longitude varchar(20), ErrorInfo varchar(100)," +
                "SaveType varchar(10), ImageUrl varchar(200), " +
                "Province varchar(100), City varchar(100), District varchar(100), Street varchar(100), " +
                "LBSFrom varchar(10), StringLabel varchar(100))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one branch runs per upgrade, so each branch adds everything missing between that
        // version and 4. From 1 it adds ImageUrl, then the location columns and StringLabel. From
        // 2 it adds the location columns and StringLabel, and from 3 it adds StringLabel alone.
        // Appending in this order gives the same positions as onCreate.
        if (oldVersion == 1) {
            String sql = "ALTER TABLE Draft ADD COLUMN ImageUrl varchar(200)";
            db.execSQL(sql);
            addLocationColumns(db);
        } else if (oldVersion == 2) {
            addLocationColumns(db);
        } else if (oldVersion == 3) {
            String sql = "ALTER TABLE Draft ADD COLUMN StringLabel varchar(100)";
            db.execSQL(sql);
        }
    }

    /**
     * This also adds StringLabel, so the version 1 and 2 branches must not add it again, or ALTER
     * TABLE would fail on a duplicate column.
     */
    public void addLocationColumns(SQLiteDatabase db) {
        String sql = "ALTER TABLE Draft ADD COLUMN Province varchar(100)";
        db.execSQL(sql);
        sql = "ALTER TABLE Draft ADD COLUMN City varchar(100)";
        db.execSQL(sql);
        sql = "ALTER TABLE Draft ADD COLUMN District varchar(100)";
        db.execSQL(sql);
        sql = "ALTER TABLE Draft ADD COLUMN Street varchar(100)";
        db.execSQL(sql);
        sql = "ALTER TABLE Draft ADD COLUMN LBSFrom varchar(10)";
        db.execSQL(sql);
        sql = "ALTER TABLE Draft ADD COLUMN StringLabel varchar(100)";
        db.execSQL(sql);

    }
}
