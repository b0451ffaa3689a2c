/*
 * Reads the stored third-party login record from the UserInfo table of a SQLite database the
 * caller opens. It also answers login-state questions from a shared preferences file.
 * queryUserInfo and the static helpers share no state, and isLoggedIn is built on getSessionId.
 */
package com.dradenix.account.sns.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

/**
 * @Description  UserInfoDao
 */
@Deprecated
public class UserInfoDao {
    /**
     * Each row overwrites the same object, so the result holds the last row in ascending id order.
     * With no rows, the object comes back with sqlId 0 and null strings. Columns 0 to 6 are read,
     * and sex, birth and sign stay null.
     */
    public SnsUserInfo queryUserInfo(SQLiteDatabase db) {
        SnsUserInfo mUserInfo = new SnsUserInfo();
        db.beginTransaction();  //开始事务
        try {
            String sql = "select * from UserInfo ORDER BY id ASC";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // The indices rely on the table's column order, because the query uses select *.
                mUserInfo.sqlId = cursor.getInt(0);
                mUserInfo.snsId = cursor.getString(1);
                mUserInfo.nickName = cursor.getString(2);
                mUserInfo.account = cursor.getString(3);
                mUserInfo.password = cursor.getString(4);
                mUserInfo.loginType = cursor.getString(5);
                mUserInfo.faceImageUrl = cursor.getString(6);
            }
            db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
            cursor.close();
        } catch (Exception e) {
            // On failure the transaction is not marked successful, and the partly filled object is
            // still returned.
            e.printStackTrace();
        } finally {
            db.endTransaction();            //处理完成
        }
        return mUserInfo;
    }

    /**
     * 获取当前登录状态
     */
    public static String getSessionId(Context mContext) {
        // MODE_MULTI_PROCESS makes the read reload the file, so a session id written by another
        // process is seen.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("garveNiaInfo", Context.MODE_MULTI_PROCESS);
        return sharedPreferences.getString("S_SESSIONID", "");
    }

    /**
     * 是否登录
     */
    public static boolean isLoggedIn(Context mContext) {
        String sessionID = getSessionId(mContext);
        // A missing key falls back to "", so both a missing and an empty session id count as
        // logged out.
        return !TextUtils.isEmpty(sessionID);
    }
}
