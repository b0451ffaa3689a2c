/*
 * Fills a two-panel today and tomorrow forecast card from a TwoDaysCard and opens the daily detail
 * screen when a panel is tapped. onViewCreated looks up the child views, wires both panels to
 * onClick and hides the card. bindData then shows the card, keeps the city id and time zone, finds
 * today's entry by calendar date in that zone, fills tomorrow from the entry after it, and fills
 * today in a daytime or night form chosen by the current hour. onClick reads the city id saved by
 * the last bind, and the drawing cache methods work on the view saved at creation.
 */
package com.dradenix.mjweather.weather.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.LevelResources;
import com.dradenix.base.WeatherIconMapper;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.dailydetail.DailyDetailActivity;
import com.dradenix.mjweather.weather.entity.TwoDaysCard;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.CommonUtils;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class TwoDaysControl extends WeatherCardControl<TwoDaysCard> implements View.OnClickListener{

    private RelativeLayout todayForecastLayout;
    private TextView todayLunarText;
    private TextView todayAqiText;
    private TextView todayTempText;
    private ImageView todayIconView;
    private TextView todayDescText;
    private RelativeLayout tomorrowForecastLayout;
    private TextView tomorrowLunarText;
    private TextView tomorrowAqiText;
    private TextView tomorrowTempText;
    private ImageView tomorrowIconView;
    private TextView tomorrowDescText;

    /**
     * Saved by bindData and sent with the detail intent; it holds 0 until bindData has run.
     */
    private int cityId;
    /**
     * Set by bindData and read by isBeforeEightPm, so the hour check relies on bindData having
     * stored a zone first.
     */
    private TimeZone timeZone;
    /**
     * The view handed to onViewCreated, kept so the drawing cache methods can snapshot it.
     */
    private View rootView3;

    public TwoDaysControl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homepage_weather_item_today_tomorrow;
    }

    @Override
    public void attachView(View parent) {
    }

    @Override
    protected void onViewCreated(View view) {
        this.todayForecastLayout = (RelativeLayout) view.findViewById(R.id.weather_today_forecast_layout);
        todayForecastLayout.setOnClickListener(this);
        this.todayLunarText = (TextView) view.findViewById(R.id.weather_today_lunar);
        this.todayAqiText = (TextView) view.findViewById(R.id.tv_today_aqi);

        this.todayTempText = (TextView) view.findViewById(R.id.weather_today_temp_interval);
        this.todayIconView = (ImageView) view.findViewById(R.id.weather_today_icon);
        this.todayDescText = (TextView) view.findViewById(R.id.weather_today_desc);

        this.tomorrowForecastLayout = (RelativeLayout) view.findViewById(R.id.weather_tomorrow_forecast_layout);
        tomorrowForecastLayout.setOnClickListener(this);
        this.tomorrowLunarText = (TextView) view.findViewById(R.id.weather_tomorrow_lunar);
        this.tomorrowAqiText = (TextView) view.findViewById(R.id.tv_tomorrow_aqi);

        this.tomorrowTempText = (TextView) view.findViewById(R.id.weather_tomorrow_temp_interval);
        this.tomorrowIconView = (ImageView) view.findViewById(R.id.weather_tomorrow_icon);
        this.tomorrowDescText = (TextView) view.findViewById(R.id.weather_tomorrow_desc);

        // The card stays hidden until bindData makes it visible, so a card with no data never
        // shows its empty panels.
        view.setVisibility(View.INVISIBLE);
        this.rootView3 = view;
    }

    @Override
    public void bindData(TwoDaysCard data) {
        // Both values go into fields because onClick and isBeforeEightPm run outside this call and
        // read them later.
        this.cityId = data.cityId;
        this.timeZone = data.timeZone;
        getRootView().setVisibility(View.VISIBLE);
        List<ForecastDayList.ForecastDay> mForecastDayList = data.mForecastDayList;
        try {
            // On a null or empty list no forecast view changes; only the tomorrow label set after
            // this block is updated.
            if (mForecastDayList == null || mForecastDayList.size() == 0) {
            } else {
                int listSize = mForecastDayList.size();
                // The index falls back to 0 when no entry carries today's date, so the first entry
                // is then shown as today.
                int todayIndex = findTodayIndex(mForecastDayList, data.timeZone);
                // When today is the last entry there is no tomorrow, and only today is bound.
                if (todayIndex < listSize - 1) {
                    ForecastDayList.ForecastDay tomorrow = mForecastDayList.get(todayIndex + 1);
                    String tomorrowRangeText = formatTempRange(tomorrow);
                    this.tomorrowTempText.setText(tomorrowRangeText);
                    String tomorrowDesc = "";
                    // Differing day and night conditions are joined with the localized to string
                    // between them, e.g. day Sunny and night Cloudy give Sunny, the to text, then
                    // Cloudy; equal conditions appear once.
                    if (!tomorrow.mConditionDay.equals(tomorrow.mConditionNight)) {
                        tomorrowDesc = tomorrow.mConditionDay + getContext().getString(R.string.to) + tomorrow.mConditionNight;
                    } else {
                        tomorrowDesc = tomorrow.mConditionDay;
                    }
                    this.tomorrowDescText.setText(tomorrowDesc);
                    // Tomorrow is always shown with its daytime icon, whatever the current hour.
                    WeatherIconMapper tomorrowIconMapper = new WeatherIconMapper(tomorrow.mIconDay);
                    this.tomorrowIconView.setImageResource(tomorrowIconMapper.getWeatherIconRes(true));
                    setAqiText(tomorrow, tomorrowAqiText);
                }

                ForecastDayList.ForecastDay today = mForecastDayList.get(todayIndex);
                String todayDesc = "";
                WeatherIconMapper todayIconMapper;
                // Hour check uses the card's time zone, as does the choice of today's entry.
                if (isBeforeEightPm()) {
                    if (!today.mConditionDay.equals(today.mConditionNight)) {
                        todayDesc = today.mConditionDay + getContext().getString(R.string.to) + today.mConditionNight;
                    } else {
                        todayDesc = today.mConditionDay;
                    }
                    String todayRangeText = formatTempRange(today);
                    this.todayTempText.setText(todayRangeText);
                    todayIconMapper = new WeatherIconMapper(today.mIconDay);
                    // 根据现在的时间判断是今天还是今晚
                    todayLunarText.setText(getContext().getString(R.string.today));
                } else {
                    // From 20:00 on, today shows only the night condition, the night icon and the
                    // low temperature placed in the lowest_temp string, and is labelled tonight.
                    todayDesc = today.mConditionNight;
                    todayIconMapper = new WeatherIconMapper(today.mIconNight);
                    String temp = UNIT_TEMP.getValueStringByCurrentUnitTemp(today.mTemperatureLow, true);
                    this.todayTempText.setText(getResources().getString(R.string.lowest_temp, temp));
                    todayLunarText.setText(getContext().getString(R.string.tonight));
                }

                this.todayDescText.setText(todayDesc);
                this.todayIconView.setImageResource(todayIconMapper.getWeatherIconRes(true));
                setAqiText(today, todayAqiText);
            }
            // This sits after the if, so the tomorrow label is set even for an empty list; it is
            // skipped when an earlier step throws.
            tomorrowLunarText.setText(getContext().getString(R.string.tomorrow));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for hours 0 to 19 in the card's time zone: 19:59 gives true, 20:00 gives false.
     */
    private boolean isBeforeEightPm() {
        Calendar mCalendar = Calendar.getInstance(timeZone);
        int mCurDay = mCalendar.get(Calendar.HOUR_OF_DAY);
        return mCurDay >= 0 && mCurDay < 20;
    }

    //时区对应的时间单位
    private String formatDate(DateFormat dataFormat, long forecastTime) {
        // The Calendar's own zone does not affect the text: it only carries the instant, and the
        // formatter's zone, set by findTodayIndex, decides which date is printed.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(forecastTime);
        return dataFormat.format(mCalendar.getTime());
    }

    //时区对应的天数
    private int findTodayIndex(List<ForecastDayList.ForecastDay> mForecastDayList, TimeZone mTimezone) {
        int todayIndex = 0;
        //按照指定时区的yyyy/MM/dd的方式格式化当前Date
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        dataFormat.setTimeZone(mTimezone);
        String mCurDay = dataFormat.format(new Date());
        for (int i = 0; i < mForecastDayList.size(); i++) {
            String predictDay = formatDate(dataFormat, mForecastDayList.get(i).mPredictDate);
            // The first matching entry wins; later entries with the same date are ignored.
            if (mCurDay.equals(predictDay)) {
                todayIndex = i;
                break;
            }
        }
        return todayIndex;
    }

    //高温 / 低温
    private String formatTempRange(ForecastDayList.ForecastDay day) {
        String high = UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureHigh, false);
        String low = UNIT_TEMP.getValueStringByCurrentUnitTemp(day.mTemperatureLow, true);
        // High and low are joined by a slash and a space, e.g. strings 28 and 20 give 28/ 20.
        return high + "/ " + low;
    }

    private void setAqiText(ForecastDayList.ForecastDay forecastDay, TextView forecastAqiText) {
        // A null or empty description hides the badge with GONE, so it takes no space in the
        // panel.
        if (forecastDay.mAqiDescription == null || forecastDay.mAqiDescription.length() == 0) {
            forecastAqiText.setVisibility(View.GONE);
        } else {
            forecastAqiText.setVisibility(View.VISIBLE);
            // Every occurrence of the substring 污染 is removed; one exact description is swapped
            // for a fixed shorter text, and any other description is shown as given.
            if (forecastDay.mAqiDescription.contains("污染")) {
                forecastAqiText.setText(forecastDay.mAqiDescription.replace("污染", ""));
            } else if (forecastDay.mAqiDescription.equals("非常不良")) {
                forecastAqiText.setText("很差");
            } else {
                forecastAqiText.setText(forecastDay.mAqiDescription);
            }

            // The background follows mAqiLevel rather than the text, so it is set the same way
            // whether or not the text was rewritten.
            forecastAqiText.setBackgroundDrawable(
                    CommonUtils.getDrawableById(LevelResources.getAqiDrawable(forecastDay.mAqiLevel)));
        }
    }

    @Override
    public void onClick(View view) {
        // Both panels open the same detail screen and differ only in the flags passed; the click
        // event is logged after the activity is started.
        switch (view.getId()) {
            case R.id.weather_today_forecast_layout:
                openDailyDetail(1, 0);
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_TODAY_CLICK);
                break;
            case R.id.weather_tomorrow_forecast_layout:
                openDailyDetail(0, 1);
                EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_TOMORROW_CLICK);
                break;
        }
    }

    /**
     * The two ints act as 1 or 0 flags under the extras today and tomorrow, with the city id from
     * the last bindData under city_id.
     */
    private void openDailyDetail(int today, int tomorrow) {
        Intent detailIntent = new Intent(getContext(), DailyDetailActivity.class);
        detailIntent.putExtra("today", today);
        detailIntent.putExtra("tomorrow", tomorrow);
        detailIntent.putExtra("city_id", cityId);
        getContext().startActivity(detailIntent);
    }

    @Override
    public Bitmap getDrawingCache() {
        // Before onViewCreated has run rootView3 is null, and the base class cache is returned
        // instead.
        if (null != rootView3) {
            rootView3.buildDrawingCache();
            return rootView3.getDrawingCache();
        }
        return super.getDrawingCache();
    }

    @Override
    public void clearDrawingCache() {
        // The base cache is cleared first, then the cache built on rootView3 by getDrawingCache.
        super.clearDrawingCache();
        rootView3.destroyDrawingCache();
    }
}
