/*
 * Attaches NoviceGuideManager to a fragment inside a Robolectric activity and enqueues an ADD_CITY
 * guide step. The test checks that the bubble appears beside the page in the page's container and
 * goes away after a click. It then checks that a second enqueue of the same type adds nothing and
 * that UserGuidePrefence records the guide as shown. TestNovice.reset() runs before each test.
 */
package com.dradenix.novice.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dradenix.novice.TestNovice;
import com.dradenix.novice.preference.UserGuidePrefence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A guide bubble laid over a page: shown on the page's container, gone after a tap, and never shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class NoviceGuideTest {

    /**
     * The page's view is a bare FrameLayout, so the container holds only the page before a guide
     * shows; the counts 2 and 1 below are the page with and without the bubble.
     */
    public static class PageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }
    }

    /** A page in an activity, with NoviceGuideManager attached to it; returns the page's container. */
    static ViewGroup attachedPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        PageFragment page = new PageFragment();
        // commitNow creates the fragment's view at once, so page.getView() below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        NoviceGuideManager.getInstance().attachFragment(page, activity.getLayoutInflater());
        return (ViewGroup) page.getView().getParent();
    }

    @Before
    public void reset() throws Exception {
        TestNovice.reset();
    }

    @Test
    public void guideBubbleShowsOnceAndNotAgain() throws Exception {
        ViewGroup container = attachedPage();
        NoviceGuideManager guides = NoviceGuideManager.getInstance();
        guides.enqueue(new GuideStep(NOVICEGUIDETYPE.ADD_CITY, false, 0));
        // Child 0 is the page and child 1 is the bubble.
        assertEquals(2, container.getChildCount());
        container.getChildAt(1).performClick();
        // The bubble may leave after the click rather than during it, so the test polls until the
        // count is back to 1 instead of asserting at once.
        TestNovice.waitFor(() -> container.getChildCount() == 1);

        guides.enqueue(new GuideStep(NOVICEGUIDETYPE.ADD_CITY, false, 0));
        assertEquals(1, container.getChildCount());
        assertTrue(new UserGuidePrefence().isAddCityShown());
    }
}
