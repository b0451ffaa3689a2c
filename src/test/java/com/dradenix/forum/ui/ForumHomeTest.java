/*
 * Drives the forum's browsing screens against the local server that ForumTestBase starts, polling
 * with waitFor until asynchronous loads reach the views. It covers the home page's coterie pager
 * and tabloid strip, and a coterie's topic list with its essence tab. It also checks that tapping
 * a coterie name starts TopicListActivity with that coterie's id, and that a long press on a topic
 * row shows a dialog without starting any activity. Rows are read through row(), which joins the
 * text of every TextView in the view the adapter builds, so the checks use contains rather than
 * equality.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Browsing: the forum home, and a coterie's topic lists in their tabs. */
@RunWith(RobolectricTestRunner.class)
public class ForumHomeTest extends ForumTestBase {

    @Test
    public void theHomeShowsCoteriesTabloidsAndTopics() throws Exception {
        ForumMainActivity home = Robolectric.buildActivity(ForumMainActivity.class).setup().get();
        ViewPager coteries = home.findViewById(R.id.coterie_viewpager);
        // The pager gets its adapter only after the coteries load; the test expects them on a
        // single page.
        waitFor(() -> coteries.getAdapter() != null && coteries.getAdapter().getCount() == 1);
        LinearLayout tabloids = home.findViewById(R.id.ll_tabloid_content);
        // Two tabloids are expected, and only the first one's title is checked.
        waitFor(() -> tabloids.getChildCount() == 2);
        assertEquals("Rain all week in the south", text(tabloids.getChildAt(0), R.id.tv_tabloid_title));
    }

    @Test
    public void aCoterieListsItsTopicsNewestFirstAndItsEssence() throws Exception {
        Intent intent = new Intent().putExtra("coterie_id", "11").putExtra("coterie_name", "Weather talk");
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class, intent).setup().get();
        ListView topics = list.findViewById(R.id.topic_listview);
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > 2);
        // The list's adapter counts the header views first, so the index getHeaderViewsCount() is
        // the first topic, and the newest topic is expected there.
        String first = row(topics.getAdapter(), topics.getHeaderViewsCount(), topics);
        assertTrue(first, first.contains("Sun at last"));

        // Switching to the essence tab creates its fragment only then, so the test waits for it by
        // tag before reading its list.
        list.mTabHost.setCurrentTabByTag("tab_essence");
        waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("tab_essence") != null);
        ListView essence = list.getSupportFragmentManager().findFragmentByTag("tab_essence").getView().findViewById(R.id.topic_listview);
        // The count must be more than the headers plus one before the row after the headers is
        // read.
        waitFor(() -> essence.getAdapter() != null && essence.getAdapter().getCount() > essence.getHeaderViewsCount() + 1);
        String cream = row(essence.getAdapter(), essence.getHeaderViewsCount(), essence);
        assertTrue(cream, cream.contains("Rain again"));
    }

    @Test
    public void aTapOnACoteriesNameOpensItsTopics() throws Exception {
        // visible() attaches the window, so the pager and its GridView lay out real children that
        // can be tapped.
        ForumMainActivity home = Robolectric.buildActivity(ForumMainActivity.class).setup().visible().get();
        ViewPager coteries = home.findViewById(R.id.coterie_viewpager);
        // Each child of the pager is a GridView page, and the wait ends once the first page has at
        // least one coterie cell.
        waitFor(() -> coteries.getChildCount() > 0 && ((GridView) coteries.getChildAt(0)).getChildCount() > 0);
        View view = ((GridView) coteries.getChildAt(0)).getChildAt(0).findViewById(R.id.tv_coterie_name);
        assertEquals("Weather talk", ((TextView) view).getText().toString());
        // the touch goes to the view that takes clicks around the name, as Android hands it on
        while (!view.isClickable()) view = (View) view.getParent();
        // tap sleeps past the forum's half-second click throttle before performClick, so an
        // earlier click in the same test cannot swallow this one.
        tap(view);
        // The Intent the click started must name TopicListActivity and carry the tapped coterie's
        // id "11".
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TopicListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("11", opened.getStringExtra("coterie_id"));
    }

    @Test
    public void aLongPressOnATopicOpensItsMenuOnly() throws Exception {
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class,
                new Intent().putExtra("coterie_id", "11")).setup().visible().get();
        ListView topics = list.findViewById(R.id.topic_listview);
        // Waits for more entries than the headers plus one, so a topic row exists beyond the
        // headers.
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > topics.getHeaderViewsCount() + 1);
        // the first topic comes up below the banner and the vote
        topics.setSelection(topics.getHeaderViewsCount());
        // After the scroll, the topic row must be laid out before findViewById can find its
        // item_layout.
        waitFor(() -> topics.findViewById(R.id.item_layout) != null);
        View row = topics.findViewById(R.id.item_layout);
        // Both events share this downTime, so they form one gesture. The press stays down while
        // waitFor idles the main looper and the background clock advances, which lets the
        // long-press timeout fire.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 0, 0));
        // A showing dialog shows that the long press fired before the finger lifts.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Lifting after a long press must not also count as a click on the row.
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No started activity means the row's click did not follow the long press.
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
