/*
 * Runs the home-page card's air-quality and weather-alert sections. bindViews looks up the child
 * views once and passes taps on either section to an optional listener. updateCard then fills both
 * sections from a MainWeatherCard, so bindViews must run first. updateCard stores the card's time
 * zone before drawing either section, because the shared day/night background choice in isDaytime
 * reads it.
 */
package com.dradenix.mjweather.weather.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.base.AlertInfo;
import com.dradenix.base.LevelResources;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.entity.MainWeatherCard;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.weatherprovider.data.AlertList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AqiAlertCard {
    private Context context;

    private LinearLayout aqiLayout;
    private LinearLayout alarmLayout;
    private ImageView aqiIcon;
    private ImageView alarmIcon;
    private TextView aqiValueText;
    private TextView aqiDescText;
    private RelativeLayout alertBackground;
    private TextView alarmText;
    /**
     * Set by updateCard from the card and read by isDaytime when it builds the calendar.
     */
    private TimeZone timeZone;

    /**
     * Gets taps on the two sections. Taps are ignored while no listener is set.
     */
    public interface OnCardClickListener {
        void onAqiClick(View view);
        void onAlarmClick(View view);
    }

    private OnCardClickListener cardClickListener;

    public AqiAlertCard(Context context) {
        this.context = context;
    }

    public void bindViews(View root) {
        // 空气质量
        aqiLayout = (LinearLayout) root.findViewById(R.id.ll_aqi);
        aqiIcon = (ImageView) root.findViewById(R.id.iv_aqi_icon);
        aqiValueText = (TextView) root.findViewById(R.id.tv_aqi_data);
        aqiDescText = (TextView) root.findViewById(R.id.tv_aqi_desc);

        // 预警
        alarmLayout = (LinearLayout) root.findViewById(R.id.ll_alarm_other);
        alarmIcon = (ImageView) root.findViewById(R.id.iv_alarm_icon);
        alertBackground = (RelativeLayout) root.findViewById(R.id.rl_alert_bg);
        alarmText = (TextView) root.findViewById(R.id.tv_alarm);

        // The listener is read when the tap happens, so a listener set after bindViews still gets
        // clicks.
        aqiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onAqiClick(v);
                }
            }
        });

        alarmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    cardClickListener.onAlarmClick(v);
                }
            }
        });
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        cardClickListener = listener;
    }

    /**
     * A null card leaves every view as it was.
     */
    public void updateCard(MainWeatherCard card) {
        if (card == null) {
            return;
        }

        timeZone = card.mTimeZone;
        updateAqi(card);
        updateAlert(card);
    }

    /**
     * Shows the alert section only when the card holds at least one alert, and hides it otherwise.
     */
    private void updateAlert(MainWeatherCard card) {
        if (card.mAlertList.mAlert.size() > 0) {
            List<AlertList.Alert> list = new ArrayList<>(card.mAlertList.mAlert);
            // 显示预警UI
            alarmLayout.setVisibility(View.VISIBLE);

            applyCardBackground(card, alarmLayout);

            // The first alert chooses the background colour even when several alerts are counted.
            // Its icon string must parse as an integer, or parseInt throws NumberFormatException.
            AlertList.Alert alert = list.get(0);
            AlertInfo alertInfo = new AlertInfo(Integer.parseInt(alert.mIcon), alert.mName);
            alertBackground.setBackgroundResource(alertInfo.alertColor);

            // One alert shows its own icon and description. More than one shows a generic icon and
            // the count, so three alerts put 3 into the pcs_weather_alert format.
            if (list.size() == 1) {
                alarmIcon.setImageResource(alertInfo.alertIcon);
                alarmText.setText(alert.mIconDesc);
            } else {
                alarmIcon.setImageResource(R.drawable.dw00);
                alarmText.setText(String.format(context.getResources().getString(R.string.pcs_weather_alert), list.size()));
            }
            // Logged on each update that shows alerts, not once per alert.
            EventManager.getInstance().logEvent(EVENT_TAG.WEATHER_DISASTER_SHOW);
        } else {
            alarmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A present AQI with a positive value shows the section. A zero or negative value hides it. A
     * null AQI leaves the section's visibility unchanged.
     */
    private void updateAqi(MainWeatherCard card) {
        if (card.mAqi != null) {
            int level = card.mAqi.mLevel;
            if (card.mAqi.mValue > 0) {
                aqiLayout.setVisibility(View.VISIBLE);
                applyCardBackground(card, aqiLayout);
                aqiIcon.setImageResource(LevelResources.getNotifDrawable(level));

                // The value is followed by a space before the description text.
                aqiValueText.setText(card.mAqi.mValue + " ");

                String desc = card.mAqi.mDescription;

                // Shortens the label: "重度污染" becomes "重度". The exact text "非常不良" is replaced by
                // "很差", and any other text passes through unchanged.
                if (desc.contains("污染")) {
                    desc = desc.replace("污染", "");
                } else if (desc.equals("非常不良")) {
                    desc = "很差";
                }

                aqiDescText.setText(desc);
            } else {
                aqiLayout.setVisibility(View.GONE);
            }
        }
    }

    private void applyCardBackground(MainWeatherCard card, LinearLayout layout) {
        if (isDaytime(card)) {
            layout.setBackgroundResource(R.drawable.day_round_corner_alpha_selector);
        } else {
            layout.setBackgroundResource(R.drawable.night_round_corner_alpha_selector);
        }
    }

    /**
     * Daytime means the current instant falls strictly between the card's sunrise and sunset
     * millisecond values. The exact moment of sunrise or sunset counts as night.
     */
    private boolean isDaytime(MainWeatherCard card) {
        Date sunrise = new Date(card.mCondition.mSunRise);
        Date sunset = new Date(card.mCondition.mSunSet);

        Calendar calendar = Calendar.getInstance(timeZone);
        long nowTime = calendar.getTimeInMillis();
        return nowTime > sunrise.getTime() && nowTime < sunset.getTime();
    }
}
