/*
 * Robolectric tests of the account session against a real SQLite database and preference files in
 * the test sandbox. The first test logs a user in by writing the session id and sns id preferences
 * and inserting the row, reads everything back through AccountProvider, then logs out. The second
 * builds a version 1 database in the older schema and checks that opening it through the helper at
 * version 2 carries the user and its session into the current storage.
 */
package com.dradenix.account.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dradenix.tool.preferences.ProcessPrefer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in user: saved on login, read back, removed on logout; and the v5 account carried over. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void userSavedReadBackAndLoggedOut() {
        UserInfo user = new UserInfo();
        user.snsId = "sns-1";
        user.userId = "42";
        user.nickName = "Ann";
        user.mobile = "13800000000";
        user.cityName = "Beijing";
        ProcessPrefer prefer = new ProcessPrefer();
        // Both preferences and the stored row are written before any question is asked, as isLogin
        // and getCurrentSnsId are checked right after.
        prefer.setSessionId("session-1");
        prefer.setSnsId(user.snsId);
        UserInfoManager.getInstance(app).insertUserInfo(user);

        AccountProvider account = AccountProvider.getInstance();
        assertTrue(account.isLogin());
        assertEquals("sns-1", account.getCurrentSnsId());
        UserInfo read = account.getUserInfo();
        assertEquals("42", read.userId);
        assertEquals("Ann", read.nickName);
        assertEquals("Beijing", read.cityName);
        assertEquals("13800000000", account.getMobile());

        // Logout has to clear the user held by the provider and also delete the stored row, as the
        // next three asserts check.
        account.logout(app);
        assertFalse(account.isLogin());
        assertNull(account.getUserInfo());
        assertNull(UserInfoManager.getInstance(app).queryUserInfo("sns-1"));
    }

    @Test
    public void openingTheV5DatabaseCarriesTheLoggedInUserOver() {
        // Old file name and a table without a UserId column, which the upgrade must add.
        SQLiteDatabase v5 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("mojiSnsUser.db"), null);
        v5.execSQL("CREATE TABLE UserInfo(id integer PRIMARY KEY AUTOINCREMENT, SnsId varchar(40), NickName varchar(40),"
                + " Account varchar(40), password varchar(200), LoginType varchar(20), FaceImageUrl varchar(200))");
        v5.execSQL("insert into UserInfo (SnsId, NickName, Account, password, LoginType, FaceImageUrl) values (?,?,?,?,?,?)",
                new Object[] { "sns-5", "Bob", "bob@example.com", "pw", "2", "face.png" });
        // Version 1 makes the helper, built for version 2, run its upgrade when it opens the file.
        v5.setVersion(1);
        v5.close();
        // The old session id lives in another preference file under its own key; the last asserts
        // expect it in ProcessPrefer after the upgrade.
        app.getSharedPreferences("garveNiaInfo", Context.MODE_PRIVATE).edit().putString("S_SESSIONID", "session-5").commit();

        SQLiteDatabase db = new UserInfoDatabaseHelper(app, 2).getReadableDatabase();
        Cursor c = db.rawQuery("select SnsId, UserId, NickName, Account, LoginType, FaceImageUrl from UserInfo", null);
        assertTrue(c.moveToFirst());
        assertEquals("sns-5", c.getString(0));
        // UserId comes back equal to SnsId, as the old table had no user id to copy.
        assertEquals("sns-5", c.getString(1));
        assertEquals("Bob", c.getString(2));
        assertEquals("bob@example.com", c.getString(3));
        assertEquals("2", c.getString(4));
        assertEquals("face.png", c.getString(5));
        // Exactly one row: the carried-over user is not duplicated.
        assertEquals(1, c.getCount());
        c.close();
        db.close();
        assertEquals("sns-5", new ProcessPrefer().getSnsId());
        assertEquals("session-5", new ProcessPrefer().getSessionId());
    }
}
