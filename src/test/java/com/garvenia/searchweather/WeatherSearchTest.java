/*
 * Robolectric tests of the weather search on the local server: opening a city result from the
 * guess group or from a typed suggestion and adding the city, the clear icon, and the web search
 * page whose words come back as friends' searches. texts gathers visible TextView text
 * depth-first. find returns the first TextView with an exact text. addFromTheResult waits for the
 * result card, taps add and waits until the screen finishes. Each test starts with the server
 * running, city 101 stored and a fresh search activity.
 */
package com.garvenia.searchweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.areamanagement.AreaManager;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.ServerConfig;
import com.garvenia.area.CityScreensTest;
import com.garvenia.searchweather.activity.SearchBaiduResultActivity;
import com.garvenia.searchweather.activity.SearchWeatherActivity;
import com.garvenia.searchweather.fragment.CitySearchFragment;
import com.garvenia.searchweather.fragment.KeywordFragment;
import com.garvenia.searchweather.fragment.SearchResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather search on the local server: a keyword of the guess group and a city suggested for the
 * words typed open the city's result (weather card, scenic spots), whose button adds the city; the
 * web search page loads through the server setting and its words become the friends' searches.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSearchTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reassigned in the last test, so page then searches the new screen's fragments.
     */
    private SearchWeatherActivity search;

    @Before
    public void open() throws Exception {
        TestWeather.startServer();
        AreaManager.addCity(app, 101, "北京");
        search = Robolectric.buildActivity(SearchWeatherActivity.class).setup().visible().get();
    }

    @After
    public void stopServer() {
        TestWeather.stopServer();
    }

    private <T extends Fragment> T page(Class<T> type) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Package-private so SearchRulesTest can read result cards. Only each view's own visibility is
     * checked, so visible text inside a hidden parent is still collected.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Visibility is not checked here. The result is null when no TextView matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the result's weather card (with today's range, high/low) and hot spots, then taps its add button. */
    private void addFromTheResult(String city, String range, String spot) throws Exception {
        ListView cards = page(SearchResultFragment.class).getView().findViewById(R.id.weather_content_lv);
        // All three texts must be shown at once: the city name, today's range and a scenic spot.
        CityScreensTest.await(() -> texts(cards).containsAll(List.of(city, range, spot)));
        cards.findViewById(R.id.ll_add_city).performClick();
        // The search screen finishes after a city is added, which marks the add as done.
        CityScreensTest.await(search::isFinishing);
    }

    @Test
    public void keywordOfTheGuessGroupOpensTheCityResultWhichAddsTheCity() throws Exception {
        View keywords = page(KeywordFragment.class).getView();
        // The guess group is filled from the server, so the keyword appears only after that
        // answer.
        CityScreensTest.await(() -> find(keywords, "杭州") != null);
        find(keywords, "杭州").performClick();
        addFromTheResult("杭州", "26/16°", "西湖");
        // Hangzhou is stored under id 104.
        assertEquals("杭州", AreaManager.getArea(app, 104).cityName);
    }

    @Test
    public void cityTypedIsSuggestedAndItsResultAddsTheCity() throws Exception {
        ((EditText) search.findViewById(R.id.et_weather_search)).setText("chengdu");
        // The suggestion list is read from the fragment's field. Row 0 is the first city suggested
        // for chengdu.
        ListView suggestions = page(CitySearchFragment.class).cityListView;
        suggestions.getAdapter().getView(0, null, suggestions).performClick();
        addFromTheResult("成都", "23/15°", "宽窄巷子");
        assertTrue(AreaManager.getArea(app, 103) != null);
    }

    @Test
    public void tappingTheClearIconEmptiesTheWordsTyped() {
        EditText field = search.findViewById(R.id.et_weather_search);
        field.requestFocus();
        field.setText("chengdu");
        // a tap at the field's right end, where the clear icon is
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, field.getWidth() - 1, field.getHeight() / 2f, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getWidth() - 1, field.getHeight() / 2f, 0));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void webSearchPageLoadsThroughTheServerAndItsWordsBecomeFriendsSearches() throws Exception {
        SearchBaiduResultActivity web = Robolectric.buildActivity(SearchBaiduResultActivity.class,
                new Intent(app, SearchBaiduResultActivity.class).putExtra("keyword", "West Lake")).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.web_view)).getChildAt(0);
        String url = shadowOf(view).getLastLoadedUrl();
        // The page URL must begin with the server base from the ServerConfig property, so the web
        // search goes to the local server. On failure the message is the URL.
        assertTrue(url, url.startsWith(System.getProperty(ServerConfig.PROPERTY) + "/m.baidu.com/s?"));
        String html;
        // Fetches the page from the server directly, as the web view does not run it here.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("<title>West Lake</title>") && html.contains("Hangzhou"));

        // a new search screen asks for the friends' searches again
        search = Robolectric.buildActivity(SearchWeatherActivity.class).setup().visible().get();
        View keywords = page(KeywordFragment.class).getView();
        CityScreensTest.await(() -> find(keywords, "West Lake") != null);
        // Two parents up from the word's view is its group row. That row's title must be the
        // friends'-searches label.
        assertEquals(app.getString(R.string.friend_searching), ((TextView) ((View) find(keywords, "West Lake").getParent().getParent())
                .findViewById(R.id.tv_parent_name)).getText().toString());
    }
}
