package com.dradenix.mjweather.setting.task;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.mjweather.setting.activity.WeatherShareHelper;
import com.dradenix.sharemanager.share.SinaShare;
import com.dradenix.sharemanager.share.WeiboHelper;
import com.dradenix.sharemanager.sharedata.ShareData;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.SettingPrefer;

import java.util.Calendar;

/**
 * The auto-share of SettingAutoShareActivity: at the time it sets, posts the weather of the share
 * city (WeatherShareHelper's text) to the bound Weibo account through SinaShare with the stored
 * token, then sets the alarm for the next day. Runs only while auto-share and its Weibo switch are
 * on.
 */
public class AutoShareService extends IntentService {

    public AutoShareService() {
        super("AutoShareService");
    }

    /** Shares now (clock changes and boot start it so). */
    public static void start() {
        Context context = AppContext.getContext();
        context.startService(new Intent(context, AutoShareService.class));
    }

    /** Sets the daily alarm at the auto-share time, or cancels it while auto-share is off. */
    public static void reschedule() {
        Context context = AppContext.getContext();
        SettingPrefer prefer = SettingPrefer.getInstance();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, AutoShareService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(operation);
        if (prefer.isAutoShare()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextShareTime(prefer.getAutoShareTime(), System.currentTimeMillis()), operation);
        }
    }

    /** The first moment after now at time ("HH:mm"). */
    static long nextShareTime(String time, long now) {
        String[] hourMinute = time.split(":");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourMinute[0]));
        calendar.set(Calendar.MINUTE, Integer.parseInt(hourMinute[1]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return calendar.getTimeInMillis();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SettingPrefer prefer = SettingPrefer.getInstance();
        if (prefer.isAutoShare() && prefer.isAutoShareBlogType()) {
            String text = WeatherShareHelper.buildWeatherShareText(prefer.getAutoShareCity(), prefer.getShareForecastDay());
            if (!TextUtils.isEmpty(text)) {
                ShareData shareData = new ShareData();
                shareData.setBlog_content(text);
                new SinaShare().shareWithToken(shareData, this, new WeiboHelper(this).getPref("sina_access_token"), null);
            }
        }
        reschedule();
    }
}
