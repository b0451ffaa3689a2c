/*
 * Owns the local SQLite file that holds the user's row, creating the 22-column UserInfo table and
 * migrating older data on upgrade. Moving to version 2 copies the old login state and the single
 * old user record, through UserInfoDao, into preferences and the new table. Any other version
 * change drops the table and recreates it empty. The migration shares insertUserInfo, which works
 * on an already open database.
 */
package com.dradenix.account.session;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.dradenix.account.sns.db.SnsUserInfo;
import com.dradenix.account.sns.db.UserInfoDao;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.DefaultPrefer;
import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * 登錄信息数据库 提供基本服务
 */
public class UserInfoDatabaseHelper extends SQLiteOpenHelper {

	private Context context;
	/**
	 * Attempts left for the version-2 migration on this helper instance; each failure spends one
	 * before the retry.
	 */
	private int retryCount = 3;
	public UserInfoDatabaseHelper(Context context, int version) {
		super(context, "mojiSnsUser.db", null, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("USER_DB", "数据库 onCreate ");
		// The column order here fixes the cursor indices that UserInfoManager.queryUserInfo reads,
		// from id at 0 through CityName at 21.
		String createSql = "CREATE TABLE IF NOT EXISTS UserInfo(id integer PRIMARY KEY AUTOINCREMENT NOT NULL,SnsId varchar(40)," + "UserId varchar(40),NickName varchar(40), Account varchar(40)," + "LoginType varchar(20),password varchar(200), FaceImageUrl varchar(200),"
				+ "Type varchar(20),Status varchar(20),CreateTime varchar(20),BackgroundUrl varchar(200)," + "Email varchar(40),Mobile varchar(40),Sex varchar(10),Birth varchar(40)," + "Sign varchar(40),CityId varchar(40),FollowedCount varchar(40),FollowingCount varchar(40)," + "SnsName varchar(40),CityName varchar(40))";
		db.execSQL(createSql);
		Logger.debug("USER_DB", "数据库新建成功 ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (newVersion == 2) {
			DefaultPrefer defaultPreferences = new DefaultPrefer();
			ProcessPrefer processPreferences = new ProcessPrefer();
			// Set before the migration runs, so it is recorded even if every attempt fails.
			defaultPreferences.setHasExecuteUserDbUpdate(true);
			try {
				if (retryCount > 0) {
					String sessionStr = UserInfoDao.getSessionId(context);
					if(!TextUtils.isEmpty(sessionStr)){
						processPreferences.setSessionId(sessionStr);
						Logger.info("USER_DB", "兼容登陆状态成功");
					}else{
						Logger.info("USER_DB", "5.0 未 登陆 ");
					}
					SnsUserInfo userInfo = new UserInfoDao().queryUserInfo(db);
					if (userInfo != null) {
						Logger.debug("USER_DB", "旧版本用户数据 " + userInfo.toString());
						processPreferences.setSnsId(userInfo.snsId);
						//先删除旧表
						db.execSQL("DROP TABLE IF EXISTS UserInfo");
						onCreate(db);//创建新表
						insertUserInfo(db, userInfo.toLoginInfo());// 执行移植操作
						Logger.debug("USER_DB", "移植成功 ");
					} else {
						Logger.e("USER_DB", "getSnsUserInfo fail 查询本地数据失败");
					}
				}
			} catch (Exception e) {
				// The recursion retries the whole migration. Once retryCount reaches 0, the next
				// call skips the body, so the body runs at most three times: with counts 3, 2 and
				// 1, then a no-op.
				retryCount--;
				onUpgrade(db, oldVersion, newVersion);
				Logger.logException("USER_DB", e);
				Logger.debug("USER_DB", "写入数据失败 重新操作");
			}
		} else {
			Logger.e("USER_DB", "是其他版本号 now delete db ");
			// Any target version other than 2 keeps no data; the table is rebuilt empty.
			db.execSQL("DROP TABLE IF EXISTS UserInfo");
			onCreate(db);
		}
	}

	public void insertUserInfo(SQLiteDatabase db, UserInfo uInfo) throws Exception {
		// Runs in its own transaction on the caller's database. The exception is rethrown after
		// endTransaction rolls back, so onUpgrade's catch sees it and retries.
		db.beginTransaction();
		try {
			Log.e("USER_DB", "insert " + "insert into UserInfo (" + "SnsId, UserId, NickName, Account, password, LoginType,"
					+ " FaceImageUrl, Type, Status, CreateTime, BackgroundUrl, " + "Email, Mobile, Sex, Birth, Sign, CityId, FollowedCount," + " FollowingCount, SnsName, CityName ) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			db.execSQL("insert into UserInfo (" + "SnsId, UserId, NickName, Account, password, LoginType," + " FaceImageUrl, Type, Status, CreateTime, BackgroundUrl, " + "Email, Mobile, Sex, Birth, Sign, CityId, FollowedCount," + " FollowingCount, SnsName, CityName ) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { uInfo.snsId, uInfo.userId,
							uInfo.nickName, uInfo.account, uInfo.password, uInfo.loginType, uInfo.faceImageUrl, uInfo.type, uInfo.status, uInfo.createTime, uInfo.backgroundUrl, uInfo.email, uInfo.mobile, uInfo.sex, uInfo.birth, uInfo.sign, uInfo.cityId, uInfo.followedCount,
							uInfo.followingCount, uInfo.snsName, uInfo.cityName });
			db.setTransactionSuccessful();
			Log.e("USER_DB", "save user info successfully");
		} catch (Exception e) {
			throw e;
		} finally {
			db.endTransaction();
		}
	}
}
