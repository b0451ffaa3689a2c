/*
 * Performs every read and write of the stored user profile row, looked up by snsId. Each public
 * operation opens its own UserInfoDatabaseHelper at version 2, which runs onCreate or onUpgrade on
 * first open. It then runs one statement inside a transaction and closes the database and helper
 * through closeResources, so no connection is kept between calls. The column updates go through
 * updateColumn, except updateMobile, which repeats that flow and adds logging. Failures are caught
 * and turned into a null or false result instead of being thrown.
 */
package com.dradenix.account.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

/**
 * <P>
 * 用户登录信息的管理类
 * </p>
 */
public class UserInfoManager {
	/**
	 * Created lazily under the class lock in getInstance; the Context of the first caller is kept
	 * and later ones are ignored.
	 */
	private static UserInfoManager instance = null;
	private Context context;
	/**
	 * Schema version handed to every helper; UserInfoDatabaseHelper.onUpgrade treats 2 as its
	 * migration target.
	 */
	private int dbVersion = 2;

	private UserInfoManager(Context context) {
		this.context = context;
		Logger.debug("UserInfoDB", "user db version  is " + dbVersion);
	}

	public static synchronized UserInfoManager getInstance(Context context) {
		if (instance == null) {
			instance = new UserInfoManager(context);
		}
		return instance;
	}

	public void closeDatabase() {
		UserInfoDatabaseHelper helper = new UserInfoDatabaseHelper(context, dbVersion);
		// Opening the writable database runs any pending onCreate or onUpgrade before it is closed
		// again.
		SQLiteDatabase db = helper.getWritableDatabase();
		db.close();
		helper.close();
	}

	public boolean isLatestVersion() {
		// dbVersion is never reassigned, so this always returns true.
		return dbVersion == 2 ? true : false;
	}

	public void insertUserInfo(UserInfo userInfo) {
		UserInfoDatabaseHelper helper = new UserInfoDatabaseHelper(context, dbVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			Log.e("UserInfoDB", "insert " + "insert into UserInfo (" + "SnsId, UserId, NickName, Account, password, LoginType,"
					+ " FaceImageUrl, Type, Status, CreateTime, BackgroundUrl, " + "Email, Mobile, Sex, Birth, Sign, CityId, FollowedCount," + " FollowingCount, SnsName, CityName ) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			// Nothing checks for an existing row with the same snsId, so two inserts store two
			// rows, and queryUserInfo keeps whichever its cursor yields last.
			db.execSQL("insert into UserInfo (" + "SnsId, UserId, NickName, Account, password, LoginType," + " FaceImageUrl, Type, Status, CreateTime, BackgroundUrl, " + "Email, Mobile, Sex, Birth, Sign, CityId, FollowedCount," + " FollowingCount, SnsName, CityName ) " + "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { userInfo.snsId, userInfo.userId,
							userInfo.nickName, userInfo.account, userInfo.password, userInfo.loginType, userInfo.faceImageUrl, userInfo.type, userInfo.status, userInfo.createTime, userInfo.backgroundUrl,
							userInfo.email, userInfo.mobile, userInfo.sex, userInfo.birth, userInfo.sign, userInfo.cityId, userInfo.followedCount, userInfo.followingCount, userInfo.snsName, userInfo.cityName });
			db.setTransactionSuccessful();
			// Reached only when the insert did not throw, so preferences get the mobile of a row
			// that will be committed.
			new ProcessPrefer().setMobile(userInfo.mobile);
			Logger.debug("UserInfoDB", "save user info successfully");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, helper);
		}
	}

	public UserInfo queryUserInfo(String snsId) {
		UserInfoDatabaseHelper helper = new UserInfoDatabaseHelper(context, dbVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Even this read is wrapped in a transaction, so closeResources can end one in every
		// method.
		db.beginTransaction();
		UserInfo info = null;
		try {
			Logger.info("UserInfoDB", "query string " + "select * from UserInfo where SnsId=?");
			Cursor cursor = db.rawQuery("select * from UserInfo where SnsId=?", new String[] { snsId });
			// Each matching row overwrites info, so the last row wins; with no match, info stays
			// null.
			while (cursor.moveToNext()) {
				info = new UserInfo();
				// The indices follow the column order of the CREATE TABLE statement in
				// UserInfoDatabaseHelper.onCreate.
				info.rowId = cursor.getInt(0);
				info.snsId = cursor.getString(1);
				info.userId = cursor.getString(2);
				info.nickName = cursor.getString(3);
				info.account = cursor.getString(4);
				info.loginType = cursor.getString(5);
				info.password = cursor.getString(6);
				info.faceImageUrl = cursor.getString(7);
				info.type = cursor.getString(8);
				info.status = cursor.getString(9);
				info.createTime = cursor.getString(10);
				info.backgroundUrl = cursor.getString(11);
				info.email = cursor.getString(12);
				info.mobile = cursor.getString(13);
				info.sex = cursor.getString(14);
				info.birth = cursor.getString(15);
				info.sign = cursor.getString(16);
				info.cityId = cursor.getString(17);
				info.followedCount = cursor.getString(18);
				info.followingCount = cursor.getString(19);
				info.snsName = cursor.getString(20);
				info.cityName = cursor.getString(21);
			}
			db.setTransactionSuccessful();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeResources(db, helper);
		}
		// Null means either no matching row or a failed query; callers cannot tell the two apart.
		return info;
	}
	
	public boolean deleteUserInfo(String snsId) {
		UserInfoDatabaseHelper helper = new UserInfoDatabaseHelper(context, dbVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		boolean isDeleteSuccess = true;
		try {
			int count = 0;
			count = db.delete("UserInfo", "SnsId=?", new String[] { snsId });
			// Deleting zero rows returns false but still commits. An exception returns false from
			// the catch after finally has closed everything.
			if (count > 0) {
				Log.e("UserInfoDB", "删除成功 共删除了 " + count + " 行");
			} else {
				Log.e("UserInfoDB", "删除失败");
				isDeleteSuccess = false;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			closeResources(db, helper);
		}
		return isDeleteSuccess;
	}

	private void closeResources(SQLiteDatabase db, UserInfoDatabaseHelper helper) {
		// endTransaction commits only if setTransactionSuccessful was reached and rolls back
		// otherwise; it has to run before close.
		db.endTransaction();
		db.close();
		helper.close();
	}

	public boolean updateNickName(String snsId, String nickName) {
		// Each wrapper passes a fixed column name from the table schema; only the value and the
		// snsId come from the caller.
		return updateColumn("NickName", nickName, snsId);
	}

	public boolean updateBackgroundUrl(String snsId, String backgroundUrl) {
		return updateColumn("BackgroundUrl", backgroundUrl, snsId);
	}

	public boolean updateFaceImageUrl(String snsId, String faceImageUrl) {
		return updateColumn("FaceImageUrl", faceImageUrl, snsId);
	}

	public boolean updateSex(String snsId, String sex) {
		return updateColumn("Sex", sex, snsId);
	}

	public boolean updateBirth(String snsId, String birth) {
		return updateColumn("Birth", birth, snsId);
	}

	public boolean updatePassword(String snsId, String password) {
		return updateColumn("password", password, snsId);
	}

	public boolean updateSign(String snsId, String sign) {
		return updateColumn("Sign", sign, snsId);
	}

	public boolean updateCityId(String snsId, String cityId) {
		return updateColumn("CityId", cityId, snsId);
	}
	public boolean updateCityName(String snsId, String cityName) {
		return updateColumn("CityName", cityName, snsId);
	}
	
	public boolean updateFollowingCount(String snsId, String followingCount) {
		return updateColumn("FollowingCount", followingCount, snsId);
	}
	
	public boolean updateFollowedCount(String snsId, String followedCount) {
		return updateColumn("FollowedCount", followedCount, snsId);
	}
	
	private boolean updateColumn(String column, String data, String snsId) {
		boolean isUpdateSuccess = true;
		UserInfoDatabaseHelper helper = new UserInfoDatabaseHelper(context, dbVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			try {
				ContentValues values = new ContentValues();
				values.put(column, data);
				// update returns the number of rows changed, not a row id. For example, it is 1
				// when the user's row exists, and 0 when the snsId matches nothing, which gives
				// false.
				int rowID = db.update("UserInfo", values, "SnsId=?", new String[] { snsId });
				isUpdateSuccess = rowID > 0 ? true : false;
			} catch (Exception e) {
				isUpdateSuccess = false;
				e.printStackTrace();
				// The finally block still runs before this return, so the database is closed and
				// the unmarked transaction rolls back.
				return isUpdateSuccess;
			}
			// a failure here keeps the result of the update
			try {
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			closeResources(db, helper);
		}
		return isUpdateSuccess;
	}

	public boolean updateMobile(String snsId, String mobile) {
		// Same flow as updateColumn for the Mobile column, adding a log of the outcome. It does
		// not touch the mobile that insertUserInfo stored in ProcessPrefer.
		boolean isUpdateSuccess = true;
		UserInfoDatabaseHelper helper = new UserInfoDatabaseHelper(context, dbVersion);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			try {
				ContentValues values = new ContentValues();
				values.put("Mobile", mobile);
				int rowID = db.update("UserInfo", values, "SnsId=?", new String[] { snsId });
				if (rowID > 0) {
					Log.e("UserInfoDB", "更新 mobile 成功");
				} else {
					Log.e("UserInfoDB", "更新 mobile 失败");
					isUpdateSuccess = false;
				}
			} catch (Exception e) {
				isUpdateSuccess = false;
				e.printStackTrace();
				return isUpdateSuccess;
			}
			// a failure here keeps the result of the update
			try {
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			closeResources(db, helper);
		}
		return isUpdateSuccess;
	}
}
