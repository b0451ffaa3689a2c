/*
 * Checks the label and temperature text that TwoDaysControl puts in the weather page's today slot,
 * depending on the hour in the card's time zone. Each test fakes the hour by replacing the JVM's
 * default zone with a fixed offset, builds a two-day forecast starting now, and calls getView
 * before setData. The evening case expects "Tonight" with only the low. The second case gives the
 * card a zone that is at morning while the phone's default is at evening, and expects "Today".
 */
package com.dradenix.mjweather.weather.control;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.weather.entity.TwoDaysCard;
import com.dradenix.weatherprovider.data.ForecastDayList;

import java.util.Arrays;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather page's today slot: from 20:00 on the city's clock it shows tonight's low. */
@RunWith(RobolectricTestRunner.class)
public class TwoDaysControlTest {
    /**
     * Captured when the test instance is built, before any test changes the default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        // TimeZone.setDefault is global to the JVM, so without this restore later tests would run
        // in the fake zone.
        TimeZone.setDefault(zone);
    }

    @Test
    public void fromEightPmTodayReadsTonightsLowWithOneUnit() {
        // the phone's zone where it is now 21:00
        int hourUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset (21 − UTC hour) hours puts local time at 21:xx. For example, at 05:xx UTC it
        // gives +16 h (5 + 16 = 21), and at 23:xx UTC it gives −2 h.
        TimeZone.setDefault(new SimpleTimeZone((21 - hourUtc) * 3600000, "evening"));
        ForecastDayList list = new ForecastDayList();
        ForecastDayList.ForecastDay today = list.new ForecastDay();
        today.mPredictDate = System.currentTimeMillis();
        today.mTemperatureHigh = 22;
        today.mTemperatureLow = 16;
        ForecastDayList.ForecastDay tomorrow = list.new ForecastDay();
        // Tomorrow is exactly 24 hours after today's timestamp.
        tomorrow.mPredictDate = today.mPredictDate + 24 * 3600000L;
        TwoDaysCard card = new TwoDaysCard();
        card.mForecastDayList = Arrays.asList(today, tomorrow);
        // The card's zone is the evening default, so the control sees 21:00 and picks the evening
        // form.
        card.timeZone = TimeZone.getDefault();

        TwoDaysControl control = new TwoDaysControl(RuntimeEnvironment.getApplication());
        View view = control.getView();
        control.setData(card);

        assertEquals("Tonight", ((TextView) view.findViewById(R.id.weather_today_lunar)).getText().toString());
        // The high of 22 must not appear, and the unit °C appears once.
        assertEquals("Low 16 °C", ((TextView) view.findViewById(R.id.weather_today_temp_interval)).getText().toString());
    }

    @Test
    public void theCitysMorningReadsTodayWhileThePhoneIsAtEvening() {
        int hourUtc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((21 - hourUtc) * 3600000, "evening"));
        ForecastDayList list = new ForecastDayList();
        ForecastDayList.ForecastDay today = list.new ForecastDay();
        today.mPredictDate = System.currentTimeMillis();
        ForecastDayList.ForecastDay tomorrow = list.new ForecastDay();
        tomorrow.mPredictDate = today.mPredictDate + 24 * 3600000L;
        TwoDaysCard card = new TwoDaysCard();
        card.mForecastDayList = Arrays.asList(today, tomorrow);
        // The offset (9 − UTC hour) puts the city at 09:xx while the phone's default stays at
        // 21:xx, so the label must follow the card's zone, not the phone's.
        card.timeZone = new SimpleTimeZone((9 - hourUtc) * 3600000, "morning");

        TwoDaysControl control = new TwoDaysControl(RuntimeEnvironment.getApplication());
        View view = control.getView();
        control.setData(card);

        assertEquals("Today", ((TextView) view.findViewById(R.id.weather_today_lunar)).getText().toString());
    }
}
