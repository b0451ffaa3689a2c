/*
 * Gives the rest of the app one shared entry point to the signed-in account. Login state and ids
 * come from ProcessPrefer, while the full profile row comes from UserInfoManager's database,
 * looked up by the stored snsId. getUserInfo and getMobile chain these two sources, and logout
 * clears them in the same order: the row first, then the session. The two login launchers open the
 * same activity by class name and differ only in their extras.
 */
package com.dradenix.account.session;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dradenix.account.R;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;

public class AccountProvider {
	/**
	 * Context from AppContext, fixed when the holder class first loads. It supplies the package
	 * for the login ComponentName and the context for getUserInfo's database lookup.
	 */
	private Context appContext;

	private AccountProvider() {
		appContext = AppContext.getContext();
	}

	/**
	 * Holder idiom: the instance is built when getInstance first touches this class, and class
	 * loading makes that creation happen once.
	 */
	private static class InstanceHolder {
		private static AccountProvider instance = new AccountProvider();
	}

	public static AccountProvider getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * 退出登陆操作 删除本地缓存账户信息
	 * 
	 * @param context
	 */
	public void logout(Context context) {
		ProcessPrefer preferences = new ProcessPrefer();
		String snsId = preferences.getSnsId();
		// 先删除用户数据
		UserInfoManager.getInstance(context).deleteUserInfo(snsId);
		// 再清除登陆状态
		preferences.clearSession();
	}

	/**
	 * 启动登陆activity 用户登录
	 * 
	 * @param context
	 */
	public void startLoginActivity(Context context) {
		// The target activity is named by a string, so it only has to exist in this package at run
		// time.
		ComponentName component = new ComponentName(appContext, "com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity");
		Intent intent = new Intent();
		intent.putExtra("from_other", true);
		intent.setComponent(component);
		context.startActivity(intent);
		try {
			// Only an Activity can override its pending transition; any other context starts the
			// login screen with the default animation.
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
			}
		} catch (Exception e) {
			Logger.e(AccountProvider.class.getSimpleName(), "the context is not  instance of activity");
		}
	}
	
	public void startLoginFromFeedDetail(Context context){
		ComponentName component = new ComponentName(appContext, "com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity");
		Intent intent = new Intent();
		intent.putExtra("from_other", true);
		// Same launch as startLoginActivity, plus an extra flag the login screen can read to tell
		// it came from a feed detail page.
		intent.putExtra("is_from_feed_detail", true);
		intent.setComponent(component);
		context.startActivity(intent);
		try {
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead);
			}
		} catch (Exception e) {
			Logger.e(AccountProvider.class.getSimpleName(), "the context is not  instance of activity");
		}
	}

	/**
	 * 获取用户数据
	 * 
	 * @return null 则该用户未登陆
	 */
	public UserInfo getUserInfo() {
		ProcessPrefer preferences = new ProcessPrefer();
		String id = preferences.getSnsId();
		// An empty or null snsId counts as signed out, and the database is not opened at all.
		if (!CommonUtils.isEmptyOrNull(id)) {
			// This can still be null when no row matches the snsId, for example after logout
			// deleted it.
			UserInfo userInfo = UserInfoManager.getInstance(appContext).queryUserInfo(id);
			return userInfo;
		} else {
			return null;
		}
	}

	/**
	 * 获取当前登陆SNS_ID
	 * 
	 * @return null 则该用户未登陆
	 */
	public String getCurrentSnsId() {
		ProcessPrefer preferences = new ProcessPrefer();
		String id = preferences.getSnsId();
		return id;
	}

	/**
	 * 获取登陆用户的USER_ID
	 * 
	 * @return null 则该用户未登陆
	 */
	public String getCurrentUserId() {
		ProcessPrefer preferences = new ProcessPrefer();
		// Returns the stored session id, which is what this method hands out as the user id.
		String id = preferences.getSessionId();
		return id;
	}

	/**
	 * 返回当前登录状态
	 * 
	 * @return false 未登陆 true 登陆
	 */
	public boolean isLogin() {
		ProcessPrefer preferences = new ProcessPrefer();
		return preferences.isLoggedIn();
	}

	public String getMobile() {
		// Null when signed out or when no row is stored; otherwise the mobile column of the stored
		// row.
		UserInfo info = getUserInfo();
		if (info != null) {
			return info.mobile;
		} else {
			return null;
		}
	}
}
