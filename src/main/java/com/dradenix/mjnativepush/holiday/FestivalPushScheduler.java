/*
 * Posts festival notifications once a day at or after 9:00 and keeps itself going with a one-shot
 * alarm. refresh checks today's festivals if the hour is 9 or later, then always sets the alarm
 * for the next 9:00 to start FestivalPushService. pushFestivals reads cached weather for the
 * current area id and posts each festival dated today whose push flag is 1. It then stores today's
 * yyyy-MM-dd in FestivalPrefer, so later calls on the same day post nothing.
 */
package com.dradenix.mjnativepush.holiday;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dradenix.base.component.MainActivityProvider;
import com.dradenix.mjnativepush.R;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.FestivalList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FestivalPushScheduler{
    private static final String TAG = FestivalPushScheduler.class.getSimpleName();


    public void refresh() {
        if (isPushTime()) {
            pushFestivals();
        }
        scheduleNext();
    }

    public void scheduleNext() {
        setAlarm(nextPushTime());
    }


    /**
     * 设置Alarm
     */
    public void setAlarm(long triggerTime) {
        Context context = AppContext.getContext();
        // Same request code and no flags each time, so cancel followed by set replaces any earlier
        // alarm for this service.
        PendingIntent operation = PendingIntent.getService(context, 0, new Intent(context, FestivalPushService.class), 0);
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        am.cancel(operation);
        // RTC uses wall-clock time and does not wake the device, so the service starts at the
        // first wake after the trigger.
        am.set(AlarmManager.RTC, triggerTime, operation);
    }

    /**
     * 下一个推送点，9点
     */
    public long nextPushTime(){
        Calendar cal = Calendar.getInstance();

        cal.setTime(new Date());

        // Example: at 08:30 the target is 09:00 today, while at 09:00 or 21:15 it is 09:00
        // tomorrow. The lenient Calendar carries day 366 or 367 into the next year.
        if (cal.get(Calendar.HOUR_OF_DAY) >= 9) {//如果现在已经是9点或者以后，下一点就设定在第二天的9点
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1);
        } else {//如果现在是9点前，下一点就设定在今天的9点
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR));
        }
        // Milliseconds are not reset, so the result keeps the current millisecond offset.
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * 9点push
     */
    public boolean isPushTime(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // True for any time from 09:00 to midnight, so a refresh at 22:00 still pushes if today
        // has not been checked yet.
        return hour >= 9;
    }

    /**
     * 检查今日节日，每天只检查一次
     */
    private void pushFestivals() {
        FestivalPrefer prefer = new FestivalPrefer();

        ProcessPrefer processPrefer = new ProcessPrefer();
        int pluginCityId = processPrefer.getCurrentAreaId();
        Weather weather = WeatherCache.getInstance().getWeather(pluginCityId);

        // The day is stored only after a full check, and the early return on missing weather below
        // leaves it unstored, so a later call the same day can try again.
        if (prefer.getFestival().equals(todayString())){
            return;
        }


        if (weather == null || weather.mFestivalList == null){
            return;
        }
        Date date ;
        for (FestivalList.Festival child : weather.mFestivalList.mFestival) {
            // mDate is read as epoch milliseconds.
            date = new Date(child.mDate);
            if (child.mPush ==1 && isSameDay(date)){
                showFestivalNotification(AppContext.getContext(), child);
            }
        }

        //记录今天已检查
        prefer.setFestival(todayString());

    }

    /**
     * 节日提醒通知栏: the festival's push title and text; a click opens the main screen.
     */
    private void showFestivalNotification(Context context, FestivalList.Festival festival) {
        Intent intent = new Intent();
        intent.setComponent(new MainActivityProvider(context).getComponent());
        intent.putExtra("where", "push");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.moji_icon_transparent)
                .setContentTitle(festival.mPushTitle).setContentText(festival.mContent).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 2, intent, 0));
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id comes from the festival's date, so two festivals with the same mDate share one
        // id, and the later post replaces the earlier one.
        nm.notify(("festival" + festival.mDate).hashCode(), builder.build());
    }

    /**
     * 判断今天是否为指定日期
     */
    private boolean isSameDay(Date date) {
        Calendar calDateA = Calendar.getInstance();
        Calendar calDateB = Calendar.getInstance();
        calDateA.setTime(new Date());
        calDateB.setTime(date);

        return calDateA.get(Calendar.YEAR) == calDateB.get(Calendar.YEAR)
                && calDateA.get(Calendar.MONTH) == calDateB.get(Calendar.MONTH)
                && calDateA.get(Calendar.DAY_OF_MONTH) == calDateB
                .get(Calendar.DAY_OF_MONTH);
    }
    /**
     * Local date as yyyy-MM-dd, compared as text with the value stored in FestivalPrefer.
     */
    private String todayString(){
        String forValue = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(forValue);
        return sdf.format(new Date());
    }

}
