package com.dradenix.mjliewview;

import static com.dradenix.novice.TestNovice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.http.ugc.bean.CitySearchResultData;
import com.dradenix.mjliewview.activity.NearMoreActivity;
import com.dradenix.mjliewview.activity.SearchActivity;
import com.dradenix.mjliewview.activity.SearchCityLiveActivity;
import com.dradenix.mjliewview.view.FlowRemoteImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The live view's jobs as a user does them, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

    @Before
    public void start() throws Exception {
        TestLiveView.start();
    }

    /** The ids of the pictures a grid shows, in order. */
    static List<String> shown(View grid) {
        List<String> ids = new ArrayList<>();
        collect(grid, ids);
        return ids;
    }

    private static void collect(View v, List<String> ids) {
        if (v instanceof FlowRemoteImageView && v.isShown()) {
            ids.add(((FlowRemoteImageView) v).getPictureID());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), ids);
            }
        }
    }

    @Test
    public void browseTheCitysNewestAndHotPhotos() throws Exception {
        NearMoreActivity near = Robolectric.buildActivity(NearMoreActivity.class).setup().visible().get();
        ViewPager pager = near.findViewById(R.id.vp_main_liveview);
        // the city's newest first
        waitFor(() -> shown(pager.getChildAt(0)).size() == 3);
        assertEquals(Arrays.asList("1001", "1005", "1006"), shown(pager.getChildAt(0)));
        // the hot tab: the city's most praised first
        near.findViewById(R.id.rb_hot).performClick();
        waitFor(() -> pager.getCurrentItem() == 1 && shown(pager.getChildAt(1)).size() == 3);
        assertEquals(Arrays.asList("1001", "1006", "1005"), shown(pager.getChildAt(1)));
    }

    /** The texts a list shows, one string per row. */
    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    static String texts(View v) {
        if (v instanceof TextView) {
            return v.isShown() ? ((TextView) v).getText().toString() : "";
        }
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            s.append(s.length() > 0 && !t.isEmpty() ? " " : "").append(t);
        }
        return s.toString();
    }

    @Test
    public void searchACityAndItsPhotosThenAUser() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        ViewPager pager = search.findViewById(R.id.vp_liveview_search);
        ((EditText) search.findViewById(R.id.et_liveview_search)).setText("shang");
        ListView cities = pager.getChildAt(0).findViewById(R.id.lv_livevie_search);
        // the city found (names in the app's language), its row opens its photos
        waitFor(() -> cities.getChildCount() == 1);
        assertEquals(102, ((CitySearchResultData) cities.getAdapter().getItem(0)).id);
        View shanghai = cities.getChildAt(0);
        shanghai.performClick();
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchCityLiveActivity.class.getName(), open.getComponent().getClassName());
        SearchCityLiveActivity city = Robolectric.buildActivity(SearchCityLiveActivity.class, open).setup().visible().get();
        waitFor(() -> shown(city.getWindow().getDecorView()).size() == 3);
        // the city's photos, most praised first
        assertEquals(Arrays.asList("1003", "1002", "1008"), shown(city.getWindow().getDecorView()));

        // the user tab searches the same text first (no user is called "shang"), then the new one
        search.findViewById(R.id.rb_user).performClick();
        ListView users = pager.getChildAt(1).findViewById(R.id.lv_livevie_search);
        waitFor(() -> search.findViewById(R.id.ll_liveview_search_tips).isShown());
        ((EditText) search.findViewById(R.id.et_liveview_search)).setText("cloud");
        waitFor(() -> rows(users).get(0).contains("Cloud Watcher"));
    }
}
