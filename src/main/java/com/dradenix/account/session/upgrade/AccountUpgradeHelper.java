package com.dradenix.account.session.upgrade;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.preferences.ProcessPrefer;

import java.io.File;

/**
 * Tells whether a signed-in user's account still sits in the user database of the older app version
 * (UserInfoDatabaseHelper's version 1), so that it is fetched again and stored anew.
 */
public class AccountUpgradeHelper {

    public static boolean isV5ToV6Version(Context context) {
        File file = context.getDatabasePath("mojiSnsUser.db");
        if (!file.exists() || !new ProcessPrefer().isLoggedIn()) {
            return false;
        }
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return db.getVersion() < 2;
        } finally {
            db.close();
        }
    }
}
