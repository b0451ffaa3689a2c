package com.dradenix.mjliewview;

import static com.dradenix.novice.TestNovice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.mjliewview.activity.NearMoreActivity;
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
}
