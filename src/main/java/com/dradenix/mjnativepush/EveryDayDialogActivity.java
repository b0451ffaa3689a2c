/*
 * Shows the daily weather dialog for the current area. It reads the cached weather, picks today's
 * or tomorrow's forecast icon by the hour of day, and fills the layout through showContent.
 * onCreate does all the lookups, and showContent only binds views and wires the settings and
 * dismiss buttons. When the cached push text is empty the activity finishes at once.
 */
package com.dradenix.mjnativepush;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradenix.base.MJActivity;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.base.component.SettingActivityProvider;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateUtil;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.dradenix.weatherprovider.data.Detail;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherCache;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EveryDayDialogActivity extends MJActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_everyday_weather_dialog);
        WeatherCache cache = WeatherCache.getInstance();
        Weather weather = cache.getWeather(new ProcessPrefer().getCurrentAreaId());
        Calendar now = Calendar.getInstance();
        boolean today;
        // Hours 0 to 14 count as today, so 14:59 shows today and 15:00 shows tomorrow.
        if (now.get(Calendar.HOUR_OF_DAY) <= 14) {
            today = true;
        } else {
            today = false;
        }
        // The click is logged before any data checks, so it is counted even if nothing is shown.
        if (today) {
            EventManager.getInstance().logEvent(EVENT_TAG.MORNING_NIGHT_CLICK, "1");
        } else {
            EventManager.getInstance().logEvent(EVENT_TAG.MORNING_NIGHT_CLICK, "2");
        }
        // Missing weather or forecast returns without finish(), leaving the layout open with its
        // default content.
        if (weather == null) {
            return;
        }
        Detail detail = weather.mDetail;
        ForecastDayList forecastDayList = detail == null ? null : detail.mForecastDayList;
        if (forecastDayList == null) {
            return;
        }
        int index = 0;
        SimpleDateFormat formatter = null;
        // Finds the forecast entry dated today. Today's string is formatted in GMT+8 with the same
        // yyyy/MM/dd pattern, the last match wins, and index stays 0 when none matches.
        for (int i = 0; i < forecastDayList.mForecastDay.size(); i++) {
            ForecastDayList.ForecastDay forecastDay = forecastDayList.mForecastDay.get(i);
            formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            String date = formatter.format(new Date());// 获取当前时间
            String forecastDate = DateUtil.formatDate(new Date(forecastDay.mPredictDate), "yyyy/MM/dd");
            if (date.equals(forecastDate)) {
                index = i;
            }
        }
        if (detail == null) {
            return;
        }
        String pushText = detail.mCondition.mWeatherPush;
        String timeDes = today ? DeviceUtil.getString(R.string.todayweather) : DeviceUtil.getString(R.string.tomorrowweather);
        // Fallback icon value, kept when the chosen day lies past the end of the list.
        int iconId = 30;
        // After 14:00 the next entry is used: today at index 2 gives index 3. If today is the last
        // entry, index equals the size and the fallback icon stays.
        if (!today) {
            index++;
        }

        if (index < forecastDayList.mForecastDay.size()) {
            iconId = new WeatherIconMapper(forecastDayList.mForecastDay.get(index).mIconDay).getWeatherIconRes(true);
        }

        // An empty push text closes the dialog without showing it.
        if (!TextUtils.isEmpty(pushText)) {
            showContent(iconId, timeDes, pushText);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Binds the icon, title and text. The gear icon opens the settings component with data
     * "setting_item_message", and the button calls finish().
     */
    private void showContent(int iconId, String timeDes, String pushText) {
        final ImageView iv_small_moji_icon = (ImageView) findViewById(R.id.iv_small_moji_icon);
        // 每日提醒
        TextView tv_everyday_title = (TextView) findViewById(R.id.tv_everyday_title);// 时间改变
        TextView tv_everyday_describe = (TextView) findViewById(R.id.tv_everyday_describe);// 天气描述改变
        ImageView iv_everyday_setting = (ImageView) findViewById(R.id.iv_everyday_setting);
        Button btn_everyday_know = (Button) findViewById(R.id.btn_everyday_know);
        iv_small_moji_icon.setImageResource(iconId);
        tv_everyday_title.setText(timeDes);
        tv_everyday_describe.setText(pushText);

        iv_everyday_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                ComponentName component = new SettingActivityProvider(EveryDayDialogActivity.this).getComponent();
                intent.setComponent(component);
                intent.setData(Uri.parse("setting_item_message"));
                startActivity(intent);
            }
        });

        btn_everyday_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
