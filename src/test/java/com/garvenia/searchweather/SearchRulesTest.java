/*
 * Robolectric tests of two rules of SearchWeatherActivity: the history of searched words, and a
 * result for a city that is already stored. Before each test the local server starts, cities 101
 * and 102 are added, the activity is built, and this object registers on the bus. onSwitch then
 * records each CityRemoveEvent in switched. After each test the object unregisters before the
 * server stops.
 */
package com.garvenia.searchweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.bus.BusManager;
import com.dradenix.http.sch.SearchResultEntity;
import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.notify.TestWeather;
import com.garvenia.area.CityScreensTest;
import com.garvenia.searchweather.activity.SearchWeatherActivity;
import com.garvenia.searchweather.fragment.KeywordFragment;
import com.garvenia.searchweather.fragment.SearchResultFragment;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules of the weather search: the history of searched words; a result for a city the user has already. */
@RunWith(RobolectricTestRunner.class)
public class SearchRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by onSwitch; checked after the add button is tapped.
     */
    private final List<CityRemoveEvent> switched = new ArrayList<>();
    private SearchWeatherActivity search;

    @Before
    public void open() throws Exception {
        TestWeather.startServer();
        AreaManager.addCity(app, 101, "北京");
        AreaManager.addCity(app, 102, "上海");
        search = Robolectric.buildActivity(SearchWeatherActivity.class).setup().visible().get();
        // Registering lets the @Subscribe method receive events. Unregistering in stopServer keeps
        // this instance from collecting events of later tests.
        BusManager.getInstance().register(this);
    }

    @After
    public void stopServer() {
        BusManager.getInstance().unregister(this);
        TestWeather.stopServer();
    }

    @Subscribe
    public void onSwitch(CityRemoveEvent event) {
        switched.add(event);
    }

    /**
     * Returns the first fragment of the given type on the search screen. It throws AssertionError
     * with the type's name when none is there, so the test fails with a clear message.
     */
    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void historyKeepsTheFiveLatestWordsNewestFirstAndIsCleared() throws Exception {
        KeywordFragment keywords = page(KeywordFragment.class);
        // Seven saves, with c twice. The history keeps five words, newest first, and a repeated
        // word moves to the front instead of being listed twice. So a, b, c, d, e, f, c gives c,
        // f, e, d, b, and a falls off.
        for (String word : new String[]{"a", "b", "c", "d", "e", "f", "c"}) {
            SearchResultEntity.ListBean keyword = new SearchResultEntity.ListBean();
            keyword.key_word_name = word;
            keywords.saveRecord(keyword);
        }
        ListView groups = keywords.getView().findViewById(R.id.lv_tag);
        // Row 2 of the group list holds the history group.
        View history = groups.getAdapter().getView(2, null, groups);
        ListView words = history.findViewById(R.id.lv_hostory);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < words.getAdapter().getCount(); i++) {
            texts.add(((com.garvenia.searchweather.tagview.Tag) words.getAdapter().getItem(i)).getTitle());
        }
        assertEquals(List.of("c", "f", "e", "d", "b"), texts);

        keywords.clearHistory();
        // Clearing the history hides the whole history row.
        assertEquals(View.GONE, groups.getAdapter().getView(2, null, groups).getVisibility());
    }

    @Test
    public void resultOfACityInTheListSwitchesToItInsteadOfAddingIt() throws Exception {
        CitySearchResultData shanghai = new CitySearchResultData();
        shanghai.id = 102;
        shanghai.name = "上海";
        // Selecting 上海 (102), a city already stored, opens its result page.
        search.onCitySelected(shanghai, true);
        ListView cards = page(SearchResultFragment.class).getView().findViewById(R.id.weather_content_lv);
        // The check-detail text appears once the result card has loaded.
        CityScreensTest.await(() -> WeatherSearchTest.texts(cards).contains(app.getString(R.string.check_detail)));

        // For a stored city, the add button sends one switch event with index 1 (102's place in
        // 101, 102). It makes 102 current, adds nothing (two cities still) and closes the search.
        cards.findViewById(R.id.ll_add_city).performClick();
        assertEquals(1, switched.size());
        assertEquals(1, switched.get(0).index);
        assertEquals(102, AreaManager.getCurrentCityId());
        assertEquals(2, AreaManager.getAllAreas(app).size());
        assertTrue(search.isFinishing());
    }
}
