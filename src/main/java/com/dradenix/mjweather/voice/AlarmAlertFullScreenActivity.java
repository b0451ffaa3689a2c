/*
 * Shows a lock-screen alert for a voice alarm and starts the weather voice playing. onCreate sets
 * the window flags, loads cached weather for the current area, registers a stop receiver and
 * builds the view, and building the view starts playback. The forecast card shows today's forecast
 * by day and tomorrow's by night, using indexes found by matching the forecast dates against the
 * current day. The alert ends through the stop or conceal buttons, the camera or focus keys, the
 * stop broadcast, or the end of playback. Each of these except conceal cancels the alarm's
 * notification.
 */
package com.dradenix.mjweather.voice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradenix.alarm.clock.AlarmClockData;
import com.dradenix.alarm.clock.AlarmClockManager;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.voice.modle.VoicePrefHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.log.Logger;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.ForecastDayList.ForecastDay;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Full screen alert shown over the lock screen: displays the forecast and
 * plays the weather voice.
 */
public class AlarmAlertFullScreenActivity extends Activity implements View.OnClickListener {
    private static final String TAG = AlarmAlertFullScreenActivity.class.getSimpleName();
    public static final int WEATHER_FORECAST_MAX_IDX = 5;
    /**
     * Base of the notification id; the id actually cancelled is this plus the alarm's id.
     */
    public static final int NOTIFICATION_ID_DEFAULT_ALARM_NOTIFY = 500;

    /**
     * Set from the intent in onCreate and onNewIntent; may be null, in which case no notification
     * is cancelled but the activity still finishes.
     */
    protected AlarmClockData alarmData;
    private Button stopButton;
    private Button concealButton;
    /**
     * Registered in onCreate and unregistered in onDestroy, so the two must stay paired.
     */
    private StopVoiceReceiver stopReceiver;
    /**
     * Stays null when there is no current area, and createForecastView then shows the no-data
     * view.
     */
    private Weather weather;

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
        VoicePrefHelper vph = new VoicePrefHelper(this);
        // Concatenating with "" passes the voice id to the event log as a string.
        EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_VOICE_BOX_SHOW, "" + vph.getVoiceId());
        alarmData = getIntent().getParcelableExtra("intent.extra.alarm");

        Window win = getWindow();

        // Lets the window appear above the lock screen and dismisses a non-secure keyguard.
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        win.addFlags(flags);

        // When AlarmAlertActivity relaunches this activity after the screen went off, it sets
        // "screen_off", and the screen is then neither turned on nor kept on.
        if (!getIntent().getBooleanExtra("screen_off", false)) {
            int playOn = WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            win.addFlags(playOn);
        }

        // -1 means no current area is stored.
        int areadId = new ProcessPrefer().getCurrentAreaId();
        if (areadId != -1) {
            weather = WeatherCache.getInstance().getWeather(areadId);
        }

        // The receiver is registered before initViews starts playback, so a stop broadcast sent
        // during playback is caught.
        registerStopReceiver();
        initViews();
        EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_VOICE_PLAY_SHOW);
    }

    private void initViews() {

        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.layout_alarm_alert_fragment);
        // 设置中间天气预报内容
        LinearLayout ll_alarm_weather = (LinearLayout) findViewById(R.id.viewLayout);
        View view = createForecastView();
        ll_alarm_weather.addView(view);

        // 设置ok和stop button
        concealButton = (Button) findViewById(R.id.button_conceal);
        stopButton = (Button) findViewById(R.id.button_stop);
        concealButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        // 开始播放
        startVoicePlayback();
    };

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Only the alarm data is refreshed here; the forecast view and the playback stay as they
        // are.
        alarmData = newIntent.getParcelableExtra("intent.extra.alarm");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_conceal:
                // Conceal only closes the window and does not stop the voice.
                finish();
                break;
            case R.id.button_stop:
                // cancelAlarmNotification finishes the activity, but finish() returns normally, so
                // stopVoice still runs next.
                cancelAlarmNotification();
                VoiceManager.stopVoice();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(stopReceiver);
        stopReceiver = null;
    }

    @SuppressWarnings("deprecation")
    private NotificationManager getNotificationManager() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return mNotificationManager;
    }

    private void cancelAlarmNotification() {
        NotificationManager nm = getNotificationManager();
        if (alarmData != null) {
            // Example: an alarm with id 3 cancels notification 503.
            nm.cancel(NOTIFICATION_ID_DEFAULT_ALARM_NOTIFY + alarmData.id);
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Camera and focus keys stop the voice when released
        boolean up = event.getAction() == KeyEvent.ACTION_UP;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_FOCUS:
                if (up) {
                    cancelAlarmNotification();
                    Logger.log(TAG, "dispatchKeyEvent");
                    VoiceManager.stopVoice();
                }
                return true;
        }

        return super.dispatchKeyEvent(event);
    }

    private void startVoicePlayback() {
        // When the voice finishes, the listener clears the playing flag, releases the voice,
        // reports the alarm as finished, and then cancels the notification and closes the
        // activity.
        VoiceManager.playVoiceWithBroadcast(this, new VoicePlayer.OnFinishedListener() {
            @Override
            public void onFinished() {
                Logger.log(TAG, "onVoiceFinished");
                VoiceManager.setPlaying(false);
                VoiceManager.releaseVoice();
                AlarmClockManager.onAlarmFinished();
                cancelAlarmNotification();
            }
        });
    }

    private void registerStopReceiver() {
        Logger.log(TAG, "registerDelReciever");
        stopReceiver = new StopVoiceReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // The action string must match the one used by whatever broadcasts the stop request.
        intentFilter.addAction("com.dradenix.mjweather.stop_play_voice");
        registerReceiver(stopReceiver, intentFilter);
    }

    private class StopVoiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(TAG, "action=" + intent.getAction());
            String action = intent.getAction();
            // Cancels the same notification id as cancelAlarmNotification and closes the activity;
            // it does not call VoiceManager.stopVoice itself.
            if (action.equals("com.dradenix.mjweather.stop_play_voice")) {
                NotificationManager nm = getNotificationManager();
                if (alarmData != null) {
                    nm.cancel(alarmData.id + NOTIFICATION_ID_DEFAULT_ALARM_NOTIFY);
                }
                finish();
            }
        }
    }

    // 获取星期表示
    private String getWeekName(int week_id) {
        // Maps Calendar.DAY_OF_WEEK (1 = Sunday to 7 = Saturday) to week_array index 0 to 6. For
        // example, 2 gives weeks[1], and any value outside 1 to 7 gives an empty string.
        String results = "";
        String[] weeks = getResources().getStringArray(R.array.week_array);
        if (week_id >= 1 && week_id <= 7) {
            results = weeks[week_id - 1];
        }
        return results;
    }

    /**
     * Returns the no-data view when weather, detail, forecast list or time zone is missing, when
     * today is not in the list, or when it is night and today is the last entry. Otherwise it
     * fills a card with one day's date, high and low temperatures, and day and night icons.
     */
    protected View createForecastView() {
        View forecastView;

        if (null == weather || null == weather.mDetail ||
                null == weather.mDetail.mForecastDayList) {
            forecastView = createNoDataView();
            return forecastView;
        }
        // 预报信息集合
        List<ForecastDay> forecastList = new ArrayList<ForecastDay>();

        // Extra forecast days are appended after the base days, so todayIndex + 1 can reach into
        // them.
        forecastList.addAll(weather.mDetail.mForecastDayList.mForecastDay);
        // 追加扩展预报
        if (weather.mDetail.mForecastDayExtraList != null) {
            forecastList.addAll(weather.mDetail.mForecastDayExtraList.mForecastDay);
        }

        // The time zone is needed both to find today and to format the dates below.
        if (null == weather.mDetail.getTimeZone()) {
            forecastView = createNoDataView();
            return forecastView;
        }

        // 寻找今天的forecastday index
        int todayIndex = findTodayIndex(forecastList, weather.mDetail.getTimeZone());
        if (todayIndex < 0 || todayIndex >= forecastList.size()) {
            forecastView = createNoDataView();
            return forecastView;
        }
        int currentTimeIndex = todayIndex;

        // 判断当前是不是晚上
        boolean isDay = weather.mDetail.isDay();

        // 如果是晚上且没有相关天气数据
        if (currentTimeIndex == forecastList.size() - 1 && !isDay) {
            forecastView = createNoDataView();
            return forecastView;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent; initViews adds the result to viewLayout.
        forecastView = inflater.inflate(R.layout.layout_voice_content, null);

        // 设置时间
        LinearLayout forecastDate = (LinearLayout) forecastView.findViewById(R.id.layout_voice_date);
        // The date row is inflated separately and added into the layout_voice_date container in
        // either branch.
        LinearLayout voiceDateLayout = (LinearLayout) inflater.inflate(R.layout.layout_voice_date, null);

        TextView forecast_today = (TextView) voiceDateLayout
                .findViewById(R.id.textView_date_curr);
        TextView dateView = (TextView) voiceDateLayout.findViewById(R.id.textView_date);
        TextView weekView = (TextView) voiceDateLayout.findViewById(R.id.textView_week);

        TextView tv_forecast_night_des = (TextView) forecastView.findViewById(R.id.textView_forcecast_night_des);
        ImageView iv_forecast_night_icon = (ImageView) forecastView.findViewById(R.id.imageView_forecast_night_icon);
        TextView tv_forcecast_day_des = (TextView) forecastView.findViewById(R.id.textView_forcecast_day_des);
        ImageView iv_forecast_day_icon = (ImageView) forecastView.findViewById(R.id.imageView_forecast_day_icon);

        {
            ForecastDay forecastData;
            forecastData = forecastList.get(todayIndex);

            TimeZone tz = weather.mDetail.getTimeZone();
            Calendar cal = Calendar.getInstance(tz, getResources()
                    .getConfiguration().locale);
            // mPredictDate is read as epoch milliseconds and shown in the weather's own time zone.
            cal.setTimeInMillis(forecastData.mPredictDate);

            int weekday = cal.get(Calendar.DAY_OF_WEEK);

            String month = getString(R.string.voice_month);
            String day = getString(R.string.voice_date);

            if (isDay) {// 白天时，显示白天的天气信息
                Logger.log(TAG, "isDay");
                // 显示今天
                forecast_today.setText(getString(R.string.today) + ", ");
                weekView.setText(getWeekName(weekday) + ", ");
                // Calendar.MONTH counts from 0, hence the + 1. For example, 5 March gives MONTH 2,
                // so the text is "3" + voice_month + "5" + voice_date.
                dateView.setText((cal.get(Calendar.MONTH) + 1) + month + (cal.get(Calendar.DATE)) + day);

                forecastDate.addView(voiceDateLayout);

                // By day the night fields show today's low with the night icon, and the day fields
                // show today's high with the day icon.
                tv_forecast_night_des.setText(forecastData.mTemperatureLow + "°C");
                iv_forecast_night_icon.setImageResource(new WeatherIconMapper(forecastData.mIconNight)
                        .getWeatherIconRes(false));
                tv_forcecast_day_des.setText(forecastData.mTemperatureHigh + "°C");
                iv_forecast_day_icon.setImageResource(new WeatherIconMapper(forecastData.mIconDay)
                        .getWeatherIconRes(true));

                voiceDateLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {// 如果是夜晚则显示明天的天气信息：最高最低温，白天天气图
                Logger.log(TAG, "isNight");
                // 显示明天时间
                ForecastDay tomorrowData;
                // The night check earlier ensures todayIndex + 1 is in range here; the else branch
                // would reuse the last entry.
                if (todayIndex + 1 < forecastList.size()) {
                    tomorrowData = forecastList.get(todayIndex + 1);
                } else {
                    tomorrowData = forecastList.get(forecastList.size() - 1);
                }

                Calendar cal_tomorrow = Calendar.getInstance(tz, getResources()
                        .getConfiguration().locale);
                cal_tomorrow.setTimeInMillis(tomorrowData.mPredictDate);
                int weekday_tomorrow = cal_tomorrow.get(Calendar.DAY_OF_WEEK);
                forecast_today.setText(getString(R.string.tomorrow) + ", ");
                weekView.setText(getWeekName(weekday_tomorrow) + ", ");
                dateView.setText((cal_tomorrow.get(Calendar.MONTH) + 1)
                        + month + (cal_tomorrow.get(Calendar.DATE)) + day);
                tv_forcecast_day_des.setText(tomorrowData.mTemperatureHigh
                        + "°C");
                iv_forecast_day_icon.setImageResource(new WeatherIconMapper(
                        tomorrowData.mIconDay).getWeatherIconRes(true));
                // The low temperature comes from today's entry, while the high and both icons come
                // from tomorrow's.
                tv_forecast_night_des
                        .setText(forecastData.mTemperatureLow + "°C");
                iv_forecast_night_icon.setImageResource(new WeatherIconMapper(
                        tomorrowData.mIconNight).getWeatherIconRes(false));
                forecastDate.addView(voiceDateLayout);
                voiceDateLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }

        // Stretches the card to at least the full screen width.
        forecastView.setMinimumWidth(DeviceUtil.getScreenWidth());

        return forecastView;
    }

    /**
     * 寻找TimeZone时区对应的今天索引，找不到返回-1
     */
    protected int findTodayIndex(List<ForecastDay> forecast_list, TimeZone tz) {
        // Returns the first entry whose date falls on the current day in tz, comparing only the
        // day of year and not the year.
        if (forecast_list == null || forecast_list.isEmpty()) {
            return -1;
        }

        // current_cal holds the current time; temp_cal is reused for each entry's date.
        Calendar current_cal = Calendar.getInstance(tz, getResources()
                .getConfiguration().locale);
        Calendar temp_cal = Calendar.getInstance(tz, getResources()
                .getConfiguration().locale);

        for (int i = 0; i < forecast_list.size(); i++) {
            temp_cal.setTimeInMillis(forecast_list.get(i).mPredictDate);
            if (current_cal.get(Calendar.DAY_OF_YEAR) == temp_cal
                    .get(Calendar.DAY_OF_YEAR)) {
                return i;
            }
        }

        return -1;
    }

    protected View createNoDataView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent, the same as the forecast view, for the caller to add.
        View view = inflater.inflate(R.layout.layout_no_voice_data, null);
        return view;
    }
}
