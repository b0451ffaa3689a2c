/*
 * Turns the extras of a tapped push notification into a screen to open. doInBackground logs
 * PUSH_CLICK, maps the "push_type" string to a PushType, and stores whichever link, skin file URL
 * or open JSON that type needs. onPostExecute then does one of three things: starts an activity
 * with FLAG_ACTIVITY_NEW_TASK and where=push, passes the JSON to JsonSchemeHandler, or calls a
 * skin download through reflection. checkUpdateAndReport is a separate static helper.
 */
package com.dradenix.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.appupdate.UpdateChecker;
import com.dradenix.appupdate.handler.DirectUpdateHandler;
import com.dradenix.base.component.AqiActivityProvider;
import com.dradenix.base.component.AssistShopActivityProvider;
import com.dradenix.base.component.FeedDetailsActivityProvider;
import com.dradenix.base.component.ShortTimeCastActivityProvider;
import com.dradenix.base.component.WeatherAlertActivityProvider;
import com.dradenix.open.JsonSchemeHandler;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.dradenix.webview.BrowserActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Resolves a clicked push in doInBackground and opens its page in onPostExecute. The fields set
 * in the first are read by the second, so each instance serves one click.
 */
public class PushClickTask extends MJAsyncTask<Intent, Void, PushType> {

	/**
	 * This is the application context, and starting an activity from it needs
	 * FLAG_ACTIVITY_NEW_TASK, which onPostExecute sets.
	 */
	private Context context = AppContext.getContext();
	private String title;
	private String targetUrl;
	private String skinFileUrl;
	private String openJson;
	private Bundle bundle;

	public PushClickTask() {
		super(ThreadPriority.NORMAL);
	}

	@Override
	protected PushType doInBackground(Intent... intents) {
		Intent intent = intents[0];
		if (intent == null) return null;
		PushType pushType = null;
		// The type is read from a top-level extra, while target_url is read from the nested
		// "bundle" extra. With no type, nothing is logged or opened.
		bundle = intent.getBundleExtra("bundle");
		String type = intent.getStringExtra("push_type");
		String clickUrl = null;
		if (bundle != null) {
			clickUrl = bundle.getString("target_url");
		}
		if (TextUtils.isEmpty(type)) return null;
		if (!TextUtils.isEmpty(clickUrl)) {
			try {
				JSONObject json = new JSONObject().put("property1", clickUrl);
				EventManager.getInstance().logEvent(EVENT_TAG.PUSH_CLICK, type, json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			EventManager.getInstance().logEvent(EVENT_TAG.PUSH_CLICK, type);
		}
		// A tag that matches nothing, or that is made only of digits, gives null and ends the
		// task.
		PushType curType = PushType.getPushTypeByTag(type);
		if (null == curType) return null;
		switch (curType) {
		// 预警推送, 支持跳转
			case WEATHER_ALERT:
				if (null != bundle) {
					pushType = PushType.WEATHER_ALERT;;
				}
				break;
			case AVATAR_SHOP:
				pushType = PushType.AVATAR_SHOP;
				break;
			// 推荐小墨动态
			case MO_MESSAGE:
				if (null != bundle) {
					targetUrl = bundle.getString("target_url");
				}
				// For example, a target_url containing "opentype=feeds" opens feed detail with the
				// title set here. Any other URL opens in the browser as LIFE_H5. Without a URL the
				// result is null and nothing opens.
				if (!TextUtils.isEmpty(targetUrl)) {
					if (targetUrl.contains("opentype=feeds")) {
						pushType = PushType.MO_MESSAGE;
						title = "墨记";
					} else {
						pushType = PushType.LIFE_H5;
					}
				}
				break;
			// 墨象升级
			case SYS_UPDATE_FORCE:
			case SYS_UPDATE_OPTIONAL:
				pushType = curType;
				break;
			// WEATHER_CHANGE falls through to LIFE_CARLIMIT, so both open their link in the
			// browser, or open nothing when there is no link.
			case WEATHER_CHANGE:
			// 墨车提醒
			case LIFE_CARLIMIT:
				if (null != bundle) {
					targetUrl = bundle.getString("target_url");
				}
				if (!TextUtils.isEmpty(targetUrl)) {
					pushType = PushType.LIFE_H5;
				}
				break;
			case SHORT_FORECAST:
				pushType = PushType.SHORT_FORECAST;
				break;
			// H5页面
			case LIFE_H5:
				if (null != bundle) {
					targetUrl = bundle.getString("target_url");
				}
				if (!TextUtils.isEmpty(targetUrl)) {
					pushType = PushType.LIFE_H5;
				}
				break;
			// 皮肤商店
			case LIFE_SKIN_ACTIVITY:
				if (null != bundle) {
					skinFileUrl = bundle.getString("notifyication_file_url");
				}
				// This type is returned even without a file URL. In that case onPostExecute only
				// logs the event.
				pushType = PushType.LIFE_SKIN_ACTIVITY;
				break;
			// 原生跳转, openjson
			case NATIVE_SKIP:
			case FEED_COMMENT:
			case SOCIAL_SPEECH_TOPIC:
			case SOCIAL_COMMENT_TOPIC:
			case PICTURE_SINGLE:
			case PICTURE_COMMENT:
				// These six types share one path: each becomes NATIVE_SKIP only when an "openjson"
				// string is present.
				if (null != bundle) {
					openJson = bundle.getString("openjson");
				}
				if (!TextUtils.isEmpty(openJson)) {
					pushType = PushType.NATIVE_SKIP;
				}
				break;
			case WEATHER_AQI:
				pushType = PushType.WEATHER_AQI;
				break;
			default:
				break;
		}
		return pushType;
	}
	
	@Override
	protected void onPostExecute(PushType pushType) {
		super.onPostExecute(pushType);
		Intent intent;
		// A null result means there is nothing to open. The two update types return without
		// starting any activity.
		if (null == pushType) return;
		intent = new Intent();
		switch (pushType) {
			case SYS_UPDATE_OPTIONAL: // 墨象升级, 可选, 推荐
				return;
			case SYS_UPDATE_FORCE: //墨象升级, 强制
				return;
			case NATIVE_SKIP:
				try {
					// The JSON must hold a "propertys" object, which gets "from":"push" before the
					// whole JSON is passed on. Malformed JSON, or JSON without that object, throws
					// JSONException and no page opens.
					JSONObject pushProto = new JSONObject(openJson);
					//添加是否从push打开的界面
					JSONObject props = pushProto.getJSONObject("propertys");
					props.put("from", "push");
					new JsonSchemeHandler(AppContext.getContext()).openPageFromJson(pushProto.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				EventManager.getInstance().logEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, pushType.name());
				return;

			// 更新皮肤
			case LIFE_SKIN_ACTIVITY:
				if (!TextUtils.isEmpty(skinFileUrl)) {
					try {
						// The skin-shop singleton is reached through reflection, so there is no
						// compile-time reference to it here. Each reflective failure is logged and
						// skipped.
						Class<?> clazz = Class.forName("com.dradenix.skinshop.util.GeTuiUtil");
						Method getInstanceMethod = clazz.getDeclaredMethod("getInstance");
						Object result = getInstanceMethod.invoke(null);
						if (result != null) {
							Method method = clazz.getDeclaredMethod("downloadGeTuiContent", String.class);
							method.setAccessible(true);
							method.invoke(result, skinFileUrl);
						}
					} catch (ClassNotFoundException e) {
						Logger.error("push skin shop get class", e);
					} catch (NoSuchMethodException e) {
						Logger.error("push skin shop get method", e);
					} catch (InvocationTargetException e) {
						Logger.error("push skin shop do method", e);
					} catch (IllegalAccessException e) {
						Logger.error("push skin shop do method", e);
					}
				}
				EventManager.getInstance().logEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, pushType.name());
				return;
			case MO_MESSAGE:
				intent.setComponent(new FeedDetailsActivityProvider(context).getComponent());
				intent.putExtra("feeddetail_feed_url", targetUrl);
				intent.putExtra("feeddetail_title", title);
				break;
			case LIFE_H5:
				// Only LIFE_H5 replaces the blank Intent with an explicit BrowserActivity one. The
				// other cases set a component on the Intent created above.
				intent = new Intent(context, BrowserActivity.class);
				intent.putExtra("target_url", targetUrl);
				break;
			case AVATAR_SHOP:
				intent.setComponent(new AssistShopActivityProvider(context).getComponent());
				break;
			case SHORT_FORECAST:
				intent.setComponent(new ShortTimeCastActivityProvider(context).getComponent());
				intent.putExtra("caller", 1);
				break;
			case WEATHER_ALERT:
				intent.setComponent(new WeatherAlertActivityProvider(context).getComponent());
				break;
			case WEATHER_AQI:
				intent.setComponent(new AqiActivityProvider(context).getComponent());
				break;
			default:
				break;
		}
		// This is reached only by the cases that break out of the switch. Every one of them opens
		// an activity marked as coming from a push.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("where", "push");
		context.startActivity(intent);
	}

	/**
	 * Starts an update check only while the given activity is live. The event is logged with the
	 * URL in every case.
	 */
	public static void checkUpdateAndReport(Activity mainActivity, String url) {
		if (null != mainActivity && !mainActivity.isFinishing()) {
            // 检测升级
            UpdateChecker checker = new UpdateChecker();
            checker.checkUpdate(new DirectUpdateHandler(mainActivity));
		}
		EventManager.getInstance().logEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, url);
	}
}
