/*
 * Drives the dress, makeup and topic pages of the life index against the local accounts server,
 * with a background thread moving Robolectric's clock so timed animations can finish. Each test
 * opens a page with an intent and waits for its texts or list rows to fill. The tests then check
 * the recommend texts, or post comments, page through them, and praise a topic. firstTopic always
 * opens a fresh dress page and clicks its first topic, so calling it again reads the server's
 * stored state rather than the old page's.
 */
package com.dradenix.mjweather.weather.index;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.TestAccounts;
import com.dradenix.mjweather.weather.index.activity.DressIndexActivity;
import com.dradenix.mjweather.weather.index.activity.MakeupIndexActivity;
import com.dradenix.mjweather.weather.index.topic.IndexTopicActivity;
import com.dradenix.notify.TestWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The life-index pages against the local server: the dress and makeup recommends for the city's
 * weather, a topic opened from the dress page's list, its comments and praise.
 */
@RunWith(RobolectricTestRunner.class)
public class IndexPagesTest {

    /** The device's clock goes on while the main thread works (the pull-to-refresh header animates frame by frame). */
    private Thread clock;

    /**
     * The server is started before the clock thread, and tearDown stops them in reverse order.
     */
    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
        // Every 4 ms of real time, the clock advances 16 ms, about one 60 fps frame, so animations
        // keyed to SystemClock move on while the tests wait.
        clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    // An interrupt during sleep clears the flag, so the loop's check would miss
                    // it; returning here ends the thread either way.
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if a test ends without reaching tearDown.
        clock.setDaemon(true);
        clock.start();
    }

    @After
    public void tearDown() {
        // Stops the clock first, so no clock advance lands while the server shuts down.
        clock.interrupt();
        TestAccounts.stopServer();
    }

    private static String text(View screen, int id) {
        // The view found by id must be a TextView; a missing id or another view type throws.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The dress page of Beijing (its topics loaded after the recommend). */
    private static DressIndexActivity dressPage() {
        // Both extras are passed as strings, not ints.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DressIndexActivity.class)
                .putExtra("city_id", "101").putExtra("index_id", "1");
        return Robolectric.buildActivity(DressIndexActivity.class, intent).setup().visible().get();
    }

    /** The topic page that a tap on the dress page's first topic opens. */
    private static IndexTopicActivity firstTopic() throws Exception {
        ListView topics = dressPage().findViewById(R.id.lv_quality_news);
        // More than two rows means the header plus at least one topic row have loaded.
        TestWeather.await(() -> topics.getAdapter().getCount() > 2);
        // Clears earlier launches, so started returns the intent from this click alone.
        TestAccounts.clearStarted();
        // the first row under the header
        topics.getAdapter().getView(1, null, topics).performClick();
        // Takes the intent that the click launched.
        Intent opened = TestAccounts.started(IndexTopicActivity.class);
        return Robolectric.buildActivity(IndexTopicActivity.class, opened).setup().visible().get();
    }

    @Test
    public void theDressPageShowsTheRecommendForTheCitysWeather() throws Exception {
        // The recommend loads after the page is up, so the wait below is needed.
        View page = dressPage().getWindow().getDecorView();
        // Beijing today: 9 to 22 °C
        TestWeather.await(() -> text(page, R.id.feel_des).length() > 0);
        assertEquals("Cool: dress in layers", text(page, R.id.feel_des));
        assertEquals("Clothes：", text(page, R.id.cloth_title));
        assertEquals("a jacket over a long-sleeved shirt", text(page, R.id.cloth_des));
        assertEquals("a light scarf", text(page, R.id.take_des));
    }

    @Test
    public void theMakeupPageShowsTheRecommendAndTheTipsForTheCitysWeather() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeupIndexActivity.class)
                .putExtra("city_id", "105").putExtra("index_id", "2");
        // City 105 with index 2 gives the makeup page.
        View page = Robolectric.buildActivity(MakeupIndexActivity.class, intent).setup().visible().get().getWindow().getDecorView();
        // Guangzhou today: hot
        TestWeather.await(() -> text(page, R.id.makeup_tip_text3).length() > 0);
        assertEquals("Hot and oily", text(page, R.id.feel_des));
        assertEquals("Control the shine: a matte primer and waterproof mascara", text(page, R.id.quality_makup_info));
        assertEquals("Sunscreen every day", text(page, R.id.makeup_tip_text1));
        assertEquals("Blotting papers on the go", text(page, R.id.makeup_tip_text3));
    }

    @Test
    public void aCommentPostedOnATopicIsShownAndCounted() throws Exception {
        TestAccounts.logIn("13800138000");
        IndexTopicActivity topic = firstTopic();
        ListView comments = topic.findViewById(R.id.listview);
        // A filled praise count marks the topic as loaded before a comment is typed.
        TestWeather.await(() -> text(topic.getWindow().getDecorView(), R.id.tv_praise_total_count).length() > 0);
        ((EditText) topic.findViewById(R.id.edit_comment)).setText("Layers worked well today");
        topic.findViewById(R.id.sendBtn).performClick();
        // the header, the comment, the footer
        TestWeather.await(() -> comments.getAdapter().getCount() == 3);
        View row = comments.getAdapter().getView(1, null, comments);
        assertEquals("Layers worked well today", text(row, R.id.tv_item_content));
        // The row's tv_comment_count shows "1" for this new comment.
        assertEquals("1", text(row, R.id.tv_comment_count));
    }

    @Test
    public void scrollingToTheEndOfATopicsCommentsAddsTheNextPageOnce() throws Exception {
        TestAccounts.logIn("13800138000");
        IndexTopicActivity topic = firstTopic();
        TestWeather.await(() -> text(topic.getWindow().getDecorView(), R.id.tv_praise_total_count).length() > 0);
        // one comment more than a page (20)
        List<String> sent = new ArrayList<>();
        // Twenty-one comments exceed one page of twenty by one, so the second page holds exactly
        // one.
        for (int i = 1; i <= 21; i++) {
            EditText edit = topic.findViewById(R.id.edit_comment);
            edit.setText("Comment number " + i);
            topic.findViewById(R.id.sendBtn).performClick();
            // An emptied edit box marks the send as done, so posts go one at a time and in order.
            TestWeather.await(() -> edit.length() == 0);
            // Inserting at the front builds the expected newest-first order, ending with 21 down
            // to 1.
            sent.add(0, "Comment number " + i);
        }
        // opened again: the first page; then the list scrolled to its end, twice
        IndexTopicActivity reopened = firstTopic();
        ListView comments = reopened.findViewById(R.id.listview);
        // Twenty-two rows mean the header, the first twenty comments and the footer.
        TestWeather.await(() -> comments.getAdapter().getCount() == 22);
        // the header, 20 comments, the footer (its progress shows while a page loads)
        View loading = comments.getAdapter().getView(21, null, comments).findViewById(R.id.pb_loading_info);
        // The first pass loads the second page. The second pass, at the true end, must add
        // nothing, which is what "once" asserts.
        for (int i = 0; i < 2; i++) {
            comments.setSelection(comments.getCount() - 1);
            TestWeather.await(() -> comments.getLastVisiblePosition() == comments.getCount() - 1);
            // Calls the list's scroll listener directly with the idle state, since a selection
            // change alone produces no scroll event.
            shadowOf(comments).getOnScrollListener().onScrollStateChanged(comments, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            // The footer's progress view hides again once the page load ends.
            TestWeather.await(() -> loading.getVisibility() == View.GONE);
        }
        List<String> shown = new ArrayList<>();
        // Skips row 0 (the header) and the last row (the footer); after both loads this reads rows
        // 1 to 21.
        for (int i = 1; i < comments.getAdapter().getCount() - 1; i++) {
            shown.add(text(comments.getAdapter().getView(i, null, comments), R.id.tv_item_content));
        }
        // newest first, each once
        assertEquals(sent, shown);
    }

    @Test
    public void aPraiseIsCountedAndKept() throws Exception {
        TestAccounts.logIn("13800138000");
        IndexTopicActivity topic = firstTopic();
        View page = topic.getWindow().getDecorView();
        // Waits until the praise count shows, since it loads after the page opens.
        TestWeather.await(() -> text(page, R.id.tv_praise_total_count).length() > 0);
        assertEquals("12 likes", text(page, R.id.tv_praise_total_count));
        topic.findViewById(R.id.ll_normal_praise).performClick();
        // Waits until the count changes from 12 to 13.
        TestWeather.await(() -> text(page, R.id.tv_praise_total_count).startsWith("13"));
        assertEquals("13 likes", text(page, R.id.tv_praise_total_count));
        // the server kept it: the topic opened again shows it
        View reopened = firstTopic().getWindow().getDecorView();
        TestWeather.await(() -> text(reopened, R.id.tv_praise_total_count).length() > 0);
        assertEquals("13 likes", text(reopened, R.id.tv_praise_total_count));
    }
}
