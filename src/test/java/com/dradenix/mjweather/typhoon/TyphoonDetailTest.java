/*
 * Checks, under Robolectric, that the typhoon detail page opened from the index shows the distance
 * from the set city, the issuing observatory, the news text and a well-formed publish time. The
 * test sets the city, launches the activity through its own start helper, waits for the news
 * headline to load, and only then reads the page's texts.
 */
package com.dradenix.mjweather.typhoon;

import static com.dradenix.mjweather.TestDetail.texts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.TestDetail;
import com.dradenix.notify.TestWeather;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A typhoon in force seen from the user's city: its alert, its distance and its news. */
@RunWith(RobolectricTestRunner.class)
public class TyphoonDetailTest {

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so the server TestWeather runs never outlives
        // a test.
        TestWeather.stopServer();
    }

    @Test
    public void theTyphoonShowsItsAlertTheDistanceToTheCityAndItsNews() throws Exception {
        TestDetail.city(102, "Shanghai");
        Application app = RuntimeEnvironment.getApplication();
        // start sends its intent through the Application, and Robolectric records that intent
        // instead of opening anything.
        TyphoonDetailActivity.start(app, TyphoonDetailActivity.FROM_TYPE.FROM_INDEX, 201809);
        // Building from the recorded intent gives the activity exactly the extras start put in.
        TyphoonDetailActivity typhoon = Robolectric.buildActivity(TyphoonDetailActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();
        View page = typhoon.getWindow().getDecorView();
        // The news arrives asynchronously; without this wait the texts read below could still be
        // empty.
        TestDetail.await(() -> texts(page).contains("Mangkhut strengthens over the western Pacific"));
        List<String> shown = texts(page);
        assertTrue(shown.toString(), shown.containsAll(List.of("1352 km from the typhoon centre", "Central Meteorological Observatory",
                "Super typhoon Mangkhut is moving west-northwest at 25 km/h and will approach the coast within 72 hours.")));
        // the alert's publish time, its minutes in two digits (the server publishes on the hour: 7:00, not 7:0)
        String published = ((TextView) typhoon.findViewById(R.id.typhoon_publish_time)).getText().toString();
        // Month, day and hour may have one or two digits, but minutes need exactly two: "9月16日
        // 7:00" matches, while "9月16日 7:0" fails.
        assertTrue(published, published.matches("\\d{1,2}月\\d{1,2}日 \\d{1,2}:\\d{2}"));
    }
}
