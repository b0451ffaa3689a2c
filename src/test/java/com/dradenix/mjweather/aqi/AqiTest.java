/*
 * Checks AQIActivity and the AqiRankActivity it opens, using air-quality data from the local test
 * server. Each test makes a city current, opens its AQI page and waits for a known text. The first
 * test checks the page's pollutants, forecast row and nearby stations. The other two tap the rank
 * card, take the Intent that Robolectric captured and build the ranking screen from it. They then
 * check the order of the list, which reverses on a tap and gains no duplicate rows when scrolling
 * asks for more.
 */
package com.dradenix.mjweather.aqi;

import static com.dradenix.mjweather.TestDetail.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dradenix.domain.entity.CityRankEntity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TestDetail;
import com.dradenix.notify.TestWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The air quality page of a city and the city ranking it opens. */
@RunWith(RobolectricTestRunner.class)
public class AqiTest {

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    /**
     * visible() attaches the window; without it isShown() is false and TestDetail.texts would
     * return nothing.
     */
    private static AQIActivity open(int cityId) {
        return Robolectric.buildActivity(AQIActivity.class, new Intent().putExtra("CITY_ID", cityId)).setup().visible().get();
    }

    /**
     * Each adapter item must be a CityRankEntity.ResultBean, or the cast throws; the names come
     * back in adapter order.
     */
    private static List<String> cities(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((CityRankEntity.ResultBean) list.getAdapter().getItem(i)).city_name);
        }
        return names;
    }

    @Test
    public void thePageShowsTheCitysPollutantsForecastAndNearbyStations() throws Exception {
        TestDetail.city(103, "Chengdu");
        View page = open(103).getWindow().getDecorView();
        // The station name "Shahepu" serves as the sign that the page has finished loading.
        TestDetail.await(() -> texts(page).contains("Shahepu"));
        List<String> shown = texts(page);
        // Passing the full text list as the message shows everything that was on screen when the
        // check fails.
        assertTrue(shown.toString(), shown.containsAll(List.of("Chengdu", "102", "140", "Jinquan Lianghe", "Shahepu", "Rank 5 of 5 cities")));
        // the forecast row: yesterday, today, tomorrow
        assertTrue(shown.toString(), shown.containsAll(List.of("昨天", "今天", "明天")));
    }

    @Test
    public void theRankCardOpensTheRankingCleanestFirstAndTheOrderTurnsOnATap() throws Exception {
        TestDetail.city(101, "Beijing");
        AQIActivity aqi = open(101);
        // Waits for the rank card's text before tapping it, so the tap happens after the data has
        // loaded.
        TestDetail.await(() -> texts(aqi.getWindow().getDecorView()).contains("Rank 4 of 5 cities"));
        aqi.findViewById(R.id.rl_rank).performClick();
        // The tap does not launch anything itself; Robolectric records the Intent, and
        // getNextStartedActivity returns it.
        Intent opened = shadowOf(aqi).getNextStartedActivity();
        assertEquals(AqiRankActivity.class.getName(), opened.getComponent().getClassName());

        // Building the ranking from the captured Intent gives it the same extras the AQI page put
        // in.
        AqiRankActivity rank = Robolectric.buildActivity(AqiRankActivity.class, opened).setup().visible().get();
        ListView list = rank.findViewById(R.id.lv_list);
        TestDetail.await(() -> list.getAdapter().getCount() == 5);
        // The ranking first lists the cities in this order, cleanest first.
        assertEquals(List.of("Guangzhou", "Shanghai", "Hangzhou", "Beijing", "Chengdu"), cities(list));
        rank.findViewById(R.id.change_order).performClick();
        // The list reverses straight after the tap, with no waiting.
        assertEquals(List.of("Chengdu", "Beijing", "Hangzhou", "Shanghai", "Guangzhou"), cities(list));
    }

    @Test
    public void pagingPastBothEndsOfTheRankingAddsNoRowTwice() throws Exception {
        TestDetail.city(101, "Beijing");
        AQIActivity aqi = open(101);
        TestDetail.await(() -> texts(aqi.getWindow().getDecorView()).contains("Rank 4 of 5 cities"));
        aqi.findViewById(R.id.rl_rank).performClick();
        AqiRankActivity rank = Robolectric.buildActivity(AqiRankActivity.class, shadowOf(aqi).getNextStartedActivity()).setup().visible().get();
        ListView list = rank.findViewById(R.id.lv_list);
        TestDetail.await(() -> list.getAdapter().getCount() == 5);
        // the whole list fits on the screen: stopping a scroll asks for the rows before and after it, twice
        for (int i = 0; i < 2; i++) {
            // The idle-scroll callback is called directly through the shadow, since there is
            // nothing to scroll with only five rows.
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // 20 rounds of 100 ms of fake clock and 20 ms of real sleep, about 2 s of fake time,
            // let any page request finish.
            for (int wait = 0; wait < 20; wait++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
        }
        // After both scroll stops, the list still holds exactly the same five cities in the same
        // order.
        assertEquals(List.of("Guangzhou", "Shanghai", "Hangzhou", "Beijing", "Chengdu"), cities(list));
    }
}
