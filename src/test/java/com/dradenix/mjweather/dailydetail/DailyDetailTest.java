/*
 * Opens the daily detail and tide detail activities for cities prepared by TestDetail and checks
 * what their pages and tabs show. Several tests change the forecast days in WeatherCache before
 * opening the activity, so the activity reads the changed values. Others move the phone's default
 * time zone, and tearDown restores it, clears the location property and stops the server, so no
 * test carries state into the next. Because the pager scrolls smoothly, the helper shown advances
 * the scroll and returns the page aligned with it, and checks wait through TestDetail.await until
 * that page holds the expected text.
 */
package com.dradenix.mjweather.dailydetail;

import static com.dradenix.mjweather.TestDetail.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TestDetail;
import com.dradenix.mjweather.dailydetail.view.TideCurveView;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.preferences.units.UNIT_TEMP;
import com.dradenix.weatherprovider.data.ForecastDayList;
import com.dradenix.weatherprovider.provider.WeatherCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The 15-day detail of a city, paged day by day, and the tide detail its tide card opens. */
@RunWith(RobolectricTestRunner.class)
public class DailyDetailTest {
    /**
     * The zone is captured when the test instance is built, before any test changes it, so
     * tearDown can put it back.
     */
    private final TimeZone phoneZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(phoneZone);
        // This removes AMapLocationClient.PROPERTY so that a location set by one test does not
        // reach the next.
        System.clearProperty(AMapLocationClient.PROPERTY);
        TestWeather.stopServer();
    }

    private static DailyDetailActivity open(int cityId, int day) {
        Intent intent = new Intent().putExtra("city_id", cityId).putExtra("forecast_index", day);
        // windowFocusChanged(true) also delivers window focus, so code that waits for focus runs
        // as it would on a device.
        return Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().visible().windowFocusChanged(true).get();
    }

    /** The page that the pager shows: the one where it has scrolled to (a smooth scroll moves on with each frame). */
    private static View shown(ViewPager pager) {
        // computeScroll moves a running smooth scroll one step forward before the children's
        // positions are compared.
        pager.computeScroll();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page lined up with the current scroll offset is the one on screen.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // When no page is lined up yet, the pager itself is returned, so texts() then reads every
        // page.
        return pager;
    }

    private static String temperature(int celsius) {
        // Expected values go through the same unit formatter as the screen, so the checks hold in
        // either temperature unit.
        return UNIT_TEMP.getValueStringByCurrentUnitTemp(celsius, false);
    }

    @Test
    public void theDetailOpensOnTheDayAskedAndItsTabsPageToAnother() throws Exception {
        TestDetail.city(102, "Shanghai");
        // the days begin with yesterday: 2 is tomorrow
        DailyDetailActivity detail = open(102, 2);
        ViewPager pager = detail.findViewById(R.id.daily_detail_viewpager);
        TestDetail.await(() -> pager.getChildCount() > 2);
        // tomorrow in Shanghai: 16 to 22 degrees, shown in the user's unit
        assertEquals(2, pager.getCurrentItem());
        // The page is found by scroll position, not by the current item, so the test checks what
        // is actually on screen.
        assertTrue(texts(shown(pager)).containsAll(List.of(temperature(22), temperature(16))));

        ((ViewGroup) detail.findViewById(R.id.daily_title_layout)).getChildAt(3).performClick();
        // Clicking the fourth tab starts a smooth scroll, so the wait lasts until the new day's 25
        // appears on the shown page.
        TestDetail.await(() -> texts(shown(pager)).contains(temperature(25)));
        assertEquals(3, pager.getCurrentItem());
        assertTrue(texts(shown(pager)).containsAll(List.of(temperature(25), temperature(18))));
    }

    @Test
    public void aDayOfWeatherCode21ShowsItsWeatherIconOnItsPage() throws Exception {
        TestDetail.city(102, "Shanghai");
        // tomorrow (page 2) brings weather code 21
        WeatherCache.getInstance().getWeather(102).mDetail.mForecastDayList.mForecastDay.get(2).mIconDay = 21;
        DailyDetailActivity detail = open(102, 2);
        ViewPager pager = detail.findViewById(R.id.daily_detail_viewpager);
        TestDetail.await(() -> pager.getChildCount() > 2);
        ImageView icon = shown(pager).findViewById(R.id.daily_detail_pic);
        // The shadow keeps the resource id the drawable was made from, and its entry name must be
        // w21.
        assertEquals("w21", detail.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
    }

    @Test
    public void withThePhoneInAnotherZoneTodaysPageShowsTheFeelsLikeAndTheTabsTheWeekdaysOfTheCitysDates() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        TestDetail.city(102, "Shanghai");
        // The today extra takes the place of forecast_index here.
        Intent intent = new Intent().putExtra("city_id", 102).putExtra("today", 1);
        DailyDetailActivity detail = Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().visible().windowFocusChanged(true).get();
        ViewPager pager = detail.findViewById(R.id.daily_detail_viewpager);
        TestDetail.await(() -> pager.getChildCount() > 0 && shown(pager).findViewById(R.id.daily_detail_ll_humidity_pressure).isShown());
        // Shanghai now: 21 degrees, feels like 22
        List<String> row = texts(shown(pager).findViewById(R.id.daily_detail_ll_humidity_pressure));
        assertEquals(List.of(temperature(22) + "°", "Feels like"), row.subList(0, 2));

        // a tab that is not today, yesterday or tomorrow names the weekday of its day in Shanghai (UTC+8)
        List<ForecastDayList.ForecastDay> days = WeatherCache.getInstance().getWeather(102).mDetail.mForecastDayList.mForecastDay;
        ViewGroup tabs = detail.findViewById(R.id.daily_title_layout);
        // Each forecast day has exactly one tab.
        assertEquals(days.size(), tabs.getChildCount());
        int weekdays = 0;
        for (int i = 0; i < days.size(); i++) {
            String label = ((TextView) tabs.getChildAt(i).findViewWithTag("text")).getText().toString();
            if (!List.of("Yesterday", "Today", "Tomorrow").contains(label)) {
                weekdays++;
                // Each weekday label is matched against the day's date read at UTC+8, even though
                // the phone is set to New York.
                assertEquals(Instant.ofEpochMilli(days.get(i).mPredictDate).atZone(ZoneOffset.ofHours(8)).getDayOfWeek()
                        .getDisplayName(TextStyle.SHORT, Locale.ENGLISH), label);
            }
        }
        // This makes sure that the loop checked at least one weekday label rather than passing
        // with nothing to compare.
        assertTrue(weekdays > 0);
    }

    @Test
    public void atTwoAtNightInTheCitysZoneTheTabAfterTodayIsTomorrowAndTheTomorrowFlagOpensIt() throws Exception {
        TestDetail.city(102, "Shanghai");
        // the city's zone is put where it is now 02:xx (a whole-hour offset), its days from yesterday on
        int offset = Math.floorMod(2 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        ZoneOffset zone = ZoneOffset.ofHours(offset);
        // mTimeZone is set to the same whole-hour offset that the dates below are built in.
        WeatherCache.getInstance().getWeather(102).mDetail.mTimeZone = offset;
        List<ForecastDayList.ForecastDay> days = WeatherCache.getInstance().getWeather(102).mDetail.mForecastDayList.mForecastDay;
        for (int i = 0; i < days.size(); i++) {
            // Day i begins at midnight in that zone, i-1 days from today, so day 0 is yesterday
            // and day 2 is tomorrow.
            days.get(i).mPredictDate = LocalDate.now(zone).plusDays(i - 1).atStartOfDay(zone).toInstant().toEpochMilli();
        }
        Intent intent = new Intent().putExtra("city_id", 102).putExtra("tomorrow", 1);
        DailyDetailActivity detail = Robolectric.buildActivity(DailyDetailActivity.class, intent).setup().visible().windowFocusChanged(true).get();
        ViewGroup tabs = detail.findViewById(R.id.daily_title_layout);
        // The test waits for all the tabs to be built before it reads the first three labels.
        TestDetail.await(() -> tabs.getChildCount() == days.size());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            labels.add(((TextView) tabs.getChildAt(i).findViewWithTag("text")).getText().toString());
        }
        assertEquals(List.of("Yesterday", "Today", "Tomorrow"), labels);
        // The tomorrow flag has to open the third page, index 2.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.daily_detail_viewpager)).getCurrentItem());
    }

    @Test
    public void theTideCardOpensTheTidesOfTheNearestPortWithHighAndLowWaterOnTheHourCurve() throws Exception {
        TestDetail.city(102, "Shanghai");
        DailyDetailActivity detail = open(102, 2);
        ViewPager pager = detail.findViewById(R.id.daily_detail_viewpager);
        // The tide card can appear later than the page itself, so the wait is for the card to be
        // shown.
        TestDetail.await(() -> pager.getChildCount() > 0 && shown(pager).findViewById(R.id.daily_detail_tide_layout).isShown());
        shown(pager).findViewById(R.id.daily_detail_tide_layout).performClick();
        Intent opened = shadowOf(detail).getNextStartedActivity();
        // Robolectric only records the started intent, which is read back and then built into the
        // tide activity.
        assertEquals(TideDetailActivity.class.getName(), opened.getComponent().getClassName());
        // tomorrow's card opens tomorrow's tides in Shanghai (the days, and their tides, begin with yesterday)
        assertEquals(LocalDate.now(ZoneOffset.ofHours(8)).plusDays(1).toString(), opened.getStringExtra("date"));

        TideDetailActivity tide = Robolectric.buildActivity(TideDetailActivity.class, opened).setup().visible().get();
        ViewGroup ports = tide.findViewById(R.id.tide_detail_data_container_ll);
        TestDetail.await(() -> ports.getChildCount() > 0);
        assertTrue(texts(ports).toString(), texts(ports).contains("Wusongkou"));
        // two high and two low waters a day (12.42 h apart) join the 24 hours of the curve, each once
        TideCurveView curve = ports.getChildAt(0).findViewById(R.id.tide_curve_view);
        // The curve is 51 dp wide per point, so its width divided by that size gives the number of
        // points.
        int points = curve.getLayoutParams().width / DeviceUtil.dpToPx(51f);
        // Turning points come about 6.21 h apart, so a 24-hour day holds three or four of them
        // besides the 24 hourly points, giving 27 or 28 in all.
        assertTrue(String.valueOf(points), points >= 24 + 3 && points <= 24 + 4);
    }

    @Test
    public void aRetryOnTheEmptyTidesShowsThePortsItBrings() throws Exception {
        // Beijing: no port near the city, so the first load brings no tides
        TestDetail.city(101, "Beijing");
        // The activity is opened directly with the date, the city name and the city id instead of
        // through the daily detail.
        Intent intent = new Intent().putExtra("date", LocalDate.now(ZoneOffset.ofHours(8)).toString()).putExtra("city", "Beijing").putExtra("cityId", 101);
        TideDetailActivity tide = Robolectric.buildActivity(TideDetailActivity.class, intent).setup().visible().get();
        View noTides = tide.findViewById(R.id.tide_detail_no_tide_data_ll);
        TestDetail.await(noTides::isShown);
        assertTrue(noTides.isShown());

        // the phone is then located by the sea at Shanghai, and the user taps to try again
        TestDetail.locate("31.23,121.47");
        // Tapping the no-tides view retries the load, which now uses the location near Shanghai.
        noTides.performClick();
        ViewGroup ports = tide.findViewById(R.id.tide_detail_data_container_ll);
        TestDetail.await(() -> ports.getChildCount() > 0);
        // The message passed to assertTrue lists every text found, so a failure shows which ports
        // came back.
        assertTrue(texts(ports).toString(), texts(ports).contains("Wusongkou"));
    }

    @Test
    public void withThePhoneInAnotherZoneTheLastDaysTideCardOpensItsTides() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        TestDetail.city(102, "Shanghai");
        // the last of the six days (from yesterday) is in four days
        DailyDetailActivity detail = open(102, 5);
        ViewPager pager = detail.findViewById(R.id.daily_detail_viewpager);
        // The card is checked at page 5 because, with yesterday at index 0, page 5 is four days
        // from today.
        TestDetail.await(() -> pager.getChildCount() > 0 && shown(pager).findViewById(R.id.daily_detail_tide_layout).isShown());
        assertTrue(shown(pager).findViewById(R.id.daily_detail_tide_layout).isShown());
        shown(pager).findViewById(R.id.daily_detail_tide_layout).performClick();
        // The expected date is counted from today at UTC+8, not in the phone's New York zone.
        assertEquals(LocalDate.now(ZoneOffset.ofHours(8)).plusDays(4).toString(), shadowOf(detail).getNextStartedActivity().getStringExtra("date"));
    }

    @Test
    public void withTheWeatherOfADayAgoEachDaysTideCardOpensTheTidesOfItsOwnDay() throws Exception {
        TestDetail.city(102, "Shanghai");
        // weather fetched a day ago: its days begin the day before yesterday, for which there are no tides
        for (ForecastDayList.ForecastDay day : WeatherCache.getInstance().getWeather(102).mDetail.mForecastDayList.mForecastDay) {
            // Every date is moved back 86,400,000 ms, one day, so index 0 becomes the day before
            // yesterday.
            day.mPredictDate -= 86400000L;
        }
        // its page 3 is tomorrow
        DailyDetailActivity detail = open(102, 3);
        ViewPager pager = detail.findViewById(R.id.daily_detail_viewpager);
        TestDetail.await(() -> pager.getChildCount() > 0 && shown(pager).findViewById(R.id.daily_detail_tide_layout).isShown());
        shown(pager).findViewById(R.id.daily_detail_tide_layout).performClick();
        assertEquals(LocalDate.now(ZoneOffset.ofHours(8)).plusDays(1).toString(), shadowOf(detail).getNextStartedActivity().getStringExtra("date"));
    }

    @Test
    public void anInlandCityShowsNoTideCard() throws Exception {
        TestDetail.city(101, "Beijing");
        DailyDetailActivity detail = open(101, 0);
        ViewPager pager = detail.findViewById(R.id.daily_detail_viewpager);
        // The wait is for Humidity so that the page has been filled before the card's absence is
        // checked.
        TestDetail.await(() -> pager.getChildCount() > 0 && texts(shown(pager)).contains("Humidity"));
        assertFalse(shown(pager).findViewById(R.id.daily_detail_tide_layout).isShown());
    }
}
