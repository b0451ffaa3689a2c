/*
 * Builds the daily and warning notifications from the current area's weather. onHandleIntent uses
 * the cached weather when it was updated in the last 15 minutes. Otherwise, when a network is
 * available, it asks WeatherUpdater for fresh data on the main looper, and both paths run the same
 * checks. A non-empty push text gives the daily notification. A warning with a title and text
 * either posts NativePushStub on EventBus when the app is in front, or shows a notification with a
 * large icon from the code-to-drawable map.
 */
package com.dradenix.mjnativepush;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.dradenix.base.component.MainActivityProvider;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Condition;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;
import com.dradenix.weatherprovider.update.UpdateCallback;
import com.dradenix.weatherprovider.update.UpdateResult;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * Tips:天气预警通知
 *
 */
public class WeatherWarnPushService extends IntentService {
	/**
	 * Maps a warning icon code to a drawable id. It is filled by initIconMap on each lookup, where
	 * repeated puts just overwrite the same keys.
	 */
	private Map<String, Integer> iconResIds = new HashMap<String, Integer>();

	public WeatherWarnPushService() {
		super("WeatherWarnPushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Runs on the IntentService worker thread, one intent at a time.
		int areaId = new ProcessPrefer().getCurrentAreaId();
		Weather weather = WeatherCache.getInstance().getWeather(areaId);

		// Fresh means updated less than 15 * 60 * 1000 = 900000 ms ago.
		if (weather != null && System.currentTimeMillis() - weather.mUpdatetime < 15 * 60 * 1000) {

			boolean isFrontGround = false;
			Detail detail = null;
			if (weather != null) {
				detail = weather.mDetail;
			}

			Condition condition = null;

			if (detail != null && detail.mCondition != null) {
				condition = detail.mCondition;
				// The daily notification does not depend on the warning, so both may be shown from
				// one run.
				if (!TextUtils.isEmpty(condition.mWeatherPush)) {
					showEverydayNotification(this, condition.mWeatherPush);
				}
			}

			// A warning needs both a title and a text.
			if (condition != null && !TextUtils.isEmpty(condition.mWarnTitle) && !TextUtils.isEmpty(condition.mWarnDesc)) {
				isFrontGround = isAppForeground(AppContext.getContext());
				// When the app is in front with the main package on top, it gets a NativePushStub
				// event in place of a notification. The logged value is 1 for that and 0 for the
				// notification.
				if (isFrontGround && isGarveNiaOnTop(AppContext.getContext())) {
					EventManager.getInstance().logEvent(EVENT_TAG.ABNORMAL_WEATHER_SHOW, "1");
					EventBus.getDefault().post(new NativePushStub());
				} else {
					EventManager.getInstance().logEvent(EVENT_TAG.ABNORMAL_WEATHER_SHOW, "0");
					showWarnNotification(this, condition.mWarnIcon, condition.mWarnTitle, condition.mWarnDesc, detail.mCityName);
				}
			}
		}else{
			// A stale cache with no network shows nothing.
			if (DeviceUtil.isNetworkAvailable()) { // 有网络
				// The loaded weather gets the same handling as the cached branch above. The update
				// answers on the main Looper: this worker thread ends when the service stops.
				new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() {
				new WeatherUpdater().updateCity(areaId, new UpdateCallback() {
					@Override
					public void onWeatherLoaded(int areaId, Weather weather) {

						boolean isFrontGround = false;
						Detail detail = null;
						if (weather != null) {
							detail = weather.mDetail;
						}

						if (detail != null && detail.mCondition != null) {
							Condition condition = detail.mCondition;

							if (!TextUtils.isEmpty(condition.mWeatherPush)) {
								showEverydayNotification(WeatherWarnPushService.this, condition.mWeatherPush);
							}
							if (!TextUtils.isEmpty(condition.mWarnTitle) && !TextUtils.isEmpty(condition.mWarnDesc)) {
								isFrontGround = isAppForeground(AppContext.getContext());

								if (isFrontGround && isGarveNiaOnTop(AppContext.getContext())) {
									EventManager.getInstance().logEvent(EVENT_TAG.ABNORMAL_WEATHER_SHOW, "1");
									EventBus.getDefault().post(new NativePushStub());
								} else {
									EventManager.getInstance().logEvent(EVENT_TAG.ABNORMAL_WEATHER_SHOW, "0");
									showWarnNotification(WeatherWarnPushService.this, condition.mWarnIcon, condition.mWarnTitle, condition.mWarnDesc, detail.mCityName);
								}
							}
						}

					}

					@Override
					public void onStatusChanged(int areaId, UpdateResult status) {
					}
				});
				}});
			}


		}
	}
	/**
	 * 检测当前应用是否处于前台
	 */
	public static boolean isAppForeground(Context context) {
		// True when a process named like the package has foreground or visible importance. A null
		// list or any exception gives false.
		try {
			ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = context.getApplicationContext().getPackageName();
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null)
				return false;

			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				// The name of the process that this object is associated with.
				if (!TextUtils.isEmpty(appProcess.processName) && appProcess.processName.equals(packageName)
						&& ((appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) || (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean isGarveNiaOnTop(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// Looks only at the first package of the first listed process and compares it to the fixed
		// package name.
		if (list != null && list.get(0).pkgList[0].equals("com.dradenix.mjweather")) {
			return true; // 前台进程
		} else {
			return false; // 后台进程
		}
	}

	/**
	 * 显示预警通知栏
	 */
	private void showWarnNotification(Context context, String warningIconName,String warnTitle, String warnDescribe, String cityName) {
		// City and warning title are joined with no separator: city "A" and title "B" give "AB".
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(cityName + warnTitle).setContentText(warnDescribe).setAutoCancel(true);
		Bitmap bitmap = loadIconBitmap(warningIconName);
		// The large icon is set only when the warning code maps to a drawable that decodes.
		if (bitmap != null){
			builder.setLargeIcon(bitmap);
		}

		int sdkVersion = Build.VERSION.SDK_INT;
		// API 21 and up get the transparent small icon with an accent color, and older versions
		// get the plain notification icon.
		if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.moji_icon_transparent);
			builder.setColor(DeviceUtil.getColor(AppContext.getContext(), R.color.moji_icon_bg));
		} else {
			builder.setSmallIcon(R.drawable.notification_icon);
		}

		// Opens the main component with the warning text as extras and "where" set to push.
		Intent intent = createLaunchIntent(context);
		// The action differs from the daily one, so the two launch intents never match each other.
		intent.setAction("unusual_weather");
		intent.putExtra("intenttype", "unusual_weather");
		intent.putExtra("city", cityName);
		intent.putExtra("weather", warnTitle);
		intent.putExtra("describe", warnDescribe);
		intent.putExtra("where", "push");
		// Request code 0 here and 1 for the daily notification keep the two PendingIntents apart.
		// FLAG_UPDATE_CURRENT puts the new extras into an existing matching PendingIntent, because
		// extras do not count in the match.
		PendingIntent appIntent = PendingIntent.getActivity(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(appIntent);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id from "unusual".hashCode() makes each warning replace the previous one. The
		// daily notice uses its own id, so the two do not replace each other.
		nm.notify("unusual".hashCode(), builder.build());

	}

	/**
	 * 显示每日天气
	 */
	private void showEverydayNotification(Context context, String weatherPush) {
		boolean today;
		Calendar now = Calendar.getInstance();
		// Same cut-off as the daily dialog: up to 14:59 is today, and from 15:00 it is tomorrow.
		if (now.get(Calendar.HOUR_OF_DAY) <= 14) {
			today = true;
		} else {
			today = false;
		}
		String title = "";
		if (today) {
			title = DeviceUtil.getString(R.string.todayweather);
		} else {
			title = DeviceUtil.getString(R.string.tomorrowweather);
		}

		// Logged when the notice is built: 1 for today and 2 for tomorrow.
		if (today) {
			EventManager.getInstance().logEvent(EVENT_TAG.MORNING_NIGHT_SHOW, "1");
		} else {
			EventManager.getInstance().logEvent(EVENT_TAG.MORNING_NIGHT_SHOW, "2");
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setContentTitle(title).setContentText(weatherPush)
				.setAutoCancel(true);
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			builder.setSmallIcon(R.drawable.moji_icon_transparent);
			builder.setColor(DeviceUtil.getColor(AppContext.getContext(), R.color.moji_icon_bg));
		} else {
			builder.setSmallIcon(R.drawable.notification_icon);
		}

		Intent intent = createLaunchIntent(AppContext.getContext());
		intent.setAction("everyday_weather");
		intent.putExtra("intenttype", "everyday_weather");
		intent.putExtra("title", title);
		intent.putExtra("content", weatherPush);
		intent.putExtra("where", "push");

		// With flags 0, an existing PendingIntent matching request code 1 and this intent is
		// returned as is, keeping the extras it was first made with.
		PendingIntent appIntent = PendingIntent.getActivity(AppContext.getContext(), 1, intent, 0);
		builder.setContentIntent(appIntent);

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id makes each daily notice replace the previous one.
		nm.notify("everyday".hashCode(), builder.build());
	}

	/**
	 * Gives 0 for an empty or unknown code, which makes loadIconBitmap skip decoding.
	 */
	private int getIconResId(String iconCode) {
		initIconMap();
		return !TextUtils.isEmpty(iconCode) && iconResIds.containsKey(iconCode) ? iconResIds.get(iconCode) : 0;
	}

	/**
	 * Explicit intent aimed at the main activity component from MainActivityProvider; callers add
	 * the action and extras.
	 */
	private Intent createLaunchIntent(Context context) {
		Intent intent = new Intent();
		ComponentName component = new MainActivityProvider(context).getComponent();
		intent.setComponent(component);
		return intent;
	}

	/**
	 * Codes are three-digit strings. Codes not listed here, such as 009 or 017 to 020, map to 0
	 * and get no large icon.
	 */
	private void initIconMap() {
        iconResIds.put("000", R.drawable.notification_000);

        iconResIds.put("001", R.drawable.notification_001);
        iconResIds.put("002", R.drawable.notification_002);
        iconResIds.put("003", R.drawable.notification_003);
        iconResIds.put("004", R.drawable.notification_004);
        iconResIds.put("005", R.drawable.notification_005);
        iconResIds.put("006", R.drawable.notification_006);
        iconResIds.put("007", R.drawable.notification_007);
        iconResIds.put("008", R.drawable.notification_008);

        iconResIds.put("010", R.drawable.notification_010);
        iconResIds.put("011", R.drawable.notification_011);
        iconResIds.put("012", R.drawable.notification_012);
        iconResIds.put("013", R.drawable.notification_013);
        iconResIds.put("014", R.drawable.notification_014);
        iconResIds.put("015", R.drawable.notification_015);
        iconResIds.put("016", R.drawable.notification_016);

        iconResIds.put("021", R.drawable.notification_021);
        iconResIds.put("022", R.drawable.notification_022);
        iconResIds.put("023", R.drawable.notification_023);
        iconResIds.put("024", R.drawable.notification_024);
        iconResIds.put("025", R.drawable.notification_025);
        iconResIds.put("026", R.drawable.notification_026);
        iconResIds.put("027", R.drawable.notification_027);
        iconResIds.put("028", R.drawable.notification_028);
    }

	private Bitmap loadIconBitmap(String warningIconName) {
		int iconResId = getIconResId(warningIconName);
		Bitmap bitmap = null;
		if (iconResId != 0) {
			// Reads the drawable's raw file bytes. decodeStream returns null when they are not a
			// decodable image, and the stream is closed in finally either way.
			InputStream inputStream = this.getResources().openRawResource(iconResId);
			if (inputStream != null) {
				try {
					bitmap = BitmapFactory.decodeStream(inputStream, null, null);
				} finally {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return bitmap;
	}

}
