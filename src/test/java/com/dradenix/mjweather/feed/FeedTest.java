/*
 * Robolectric tests that drive the news feed screens, the article page and a subject page against
 * the local server, which is started before each test and stopped after it. While the server runs,
 * a daemon thread keeps moving the shadowed device clock forward, so animations on the main thread
 * can finish. Each test builds an activity with Robolectric and reads its state from adapters,
 * views or private fields, using await conditions while answers from the server arrive. Checks
 * that throw checked exceptions, such as the reflective field read or the fragment lookup, go
 * through uncheck so they can be used inside those conditions. CommentBox opens an article's
 * comment input, and a send goes either through a plain click or through a real tap in the window.
 */
package com.dradenix.mjweather.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.mjweather.feed.adapter.ChannelManagerAdapter;
import com.dradenix.mjweather.feed.adapter.SubscribePagerAdapter;
import com.dradenix.mjweather.feed.adapter.ZakerFeedAdapter2;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.recyclerviewpager.RecyclerViewPager;
import com.dradenix.mjweather.feed.view.CommentNumView;
import com.dradenix.mjweather.feed.view.VoteView;
import com.dradenix.mjweather.me.TestAccounts;
import com.dradenix.notify.TestWeather;
import com.dradenix.praise.PraiseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The news feed against the local server: two channels' feeds (the second opened from its tab), reordering the channels, an article
 * with its comments and praise, a subject's vote.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** The device's clock goes on while the main thread works (the pull-to-refresh header animates frame by frame). */
    private Thread clock;

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
        // Each pass moves device time forward by 16 ms and then sleeps 4 ms of real time, so the
        // device clock runs about four times faster than the wall clock: one real second is about
        // 250 passes, or roughly 4 seconds of device time.
        clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    // An interrupt that arrives during sleep clears the interrupted flag, so the
                    // loop condition would stay true and the thread would run on; returning here
                    // is what ends it.
                    return;
                }
            }
        });
        // As a daemon, the thread cannot keep the JVM alive if a test ends without tearDown
        // reaching the interrupt.
        clock.setDaemon(true);
        clock.start();
    }

    @After
    public void tearDown() {
        // the clock stops after the last answers are handled: an animation still running (a failed test's
        // refresh header) ends only while it goes on
        TestAccounts.stopServer();
        clock.interrupt();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    private static List<ZakerFeed> feeds(SubscribePagerAdapter pages, int page) throws Exception {
        // Maps the page position to its channel item and then to that item's fragment; the
        // fragment is null until the pager has created the page, which is why callers test for
        // null before isEmpty.
        BaseFeedFragment fragment = (BaseFeedFragment) pages.getFragment(pages.getItemByPosition(page));
        return fragment == null ? null : fragment.feedList;
    }

    @Test
    public void twoChannelsShowTheirOwnFeeds() throws Exception {
        ZakerRootActivity root = Robolectric.buildActivity(ZakerRootActivity.class).setup().visible().get();
        RecyclerViewPager pager = root.findViewById(R.id.viewpager);
        SubscribePagerAdapter pages = (SubscribePagerAdapter) pager.getAdapter();
        // The server's channel list gives the pager three pages; the first title can only be
        // checked once they are in.
        TestWeather.await(() -> pages.getCount() == 3);
        assertEquals("Weather", pages.getPageTitle(0));
        // feeds throws Exception, which an await condition cannot, so uncheck wraps it; both null
        // and an empty list count as not loaded yet.
        TestWeather.await(() -> uncheck(() -> feeds(pages, 0) != null && !feeds(pages, 0).isEmpty()));
        assertEquals("Cold front brings rain to the north", feeds(pages, 0).get(0).feed_title);

        // the second channel's tab, as the user taps it: the pager scrolls to its page
        ViewGroup tabs = (ViewGroup) ((ViewGroup) ((ViewGroup) root.findViewById(R.id.indicator)).getChildAt(0)).getChildAt(0);
        assertEquals("Travel", ((TextView) tabs.getChildAt(1)).getText().toString());
        tabs.getChildAt(1).performClick();
        TestWeather.await(() -> uncheck(() -> feeds(pages, 1) != null && !feeds(pages, 1).isEmpty()));
        assertEquals("Five mountain towns for a cool summer", feeds(pages, 1).get(0).feed_title);
        // The second channel shows its own three items, not the first channel's.
        assertEquals(3, feeds(pages, 1).size());
    }

    @Test
    public void reorderedChannelsAreSavedAndComeBackInTheirNewOrder() throws Exception {
        // Built without visible: only the adapter and its lists are used, not drawn views.
        ChannelManageActivity manage = Robolectric.buildActivity(ChannelManageActivity.class).setup().get();
        RecyclerView grid = manage.findViewById(R.id.recyclerview);
        ChannelManagerAdapter channels = (ChannelManagerAdapter) grid.getAdapter();
        TestWeather.await(() -> channels.getMyChannels().size() == 3);
        // the drag of "Health" (position 3) before "Travel" (position 2)
        channels.onItemMoved(3, 2);
        // Pressing back is the step that stores the new order and closes the screen; the finishing
        // check confirms the key was handled.
        manage.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(manage.isFinishing());

        // A fresh instance can only show the new order if it was saved, since the first instance's
        // adapter is not reused.
        ChannelManageActivity again = Robolectric.buildActivity(ChannelManageActivity.class).setup().get();
        ChannelManagerAdapter reopened = (ChannelManagerAdapter) ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter();
        // Waiting for category 3 at index 1 keeps the test going until the reordered list is
        // loaded, rather than passing on any list of three.
        TestWeather.await(() -> reopened.getMyChannels().size() == 3 && reopened.getMyChannels().get(1).categoryId == 3);
        List<FeedManagerSubscribe.FeedManagerSubscribeItem> order = reopened.getMyChannels();
        assertEquals("Weather", order.get(0).name);
        assertEquals("Health", order.get(1).name);
        assertEquals("Travel", order.get(2).name);
    }

    @Test
    public void aCardWithANewTagShowsTheTagInRed() {
        android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ZakerFeed card = new ZakerFeed();
        card.show_type = 3;
        card.feed_title = "Cold front brings rain to the north";
        card.tag_new = "New";
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        // The first two lists are empty, so the only item given is the card, in the third list.
        list.setAdapter(new ZakerFeedAdapter2(screen, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(List.of(card))));
        // A RecyclerView creates and binds view holders only during layout; without this exact
        // 1080 by 1920 measure and layout, findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the banner row is 0, the card 1
        TextView tag = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.zaker_list_time);
        assertEquals("New", tag.getText().toString());
        // The tag's current text color must equal the red defined in resources, not just any color
        // change.
        assertEquals(screen.getResources().getColor(R.color.tag_text_red), tag.getCurrentTextColor());
    }

    @Test
    public void anArticleTakesPraiseAndRefusesAnEmptyComment() throws Exception {
        ZakerDetailsActivity article = openArticle();
        // the article is in (its late count would overwrite the praise)
        TestWeather.await(() -> article.pageIndex > 0 && article.originalUrl != null);
        CommentBox box = new CommentBox(article);
        // With no text typed, Send starts disabled, and clicking it must not start any screen;
        // peek leaves the queue of started intents unchanged.
        assertFalse(box.send.isEnabled());
        box.send.performClick();
        assertEquals(null, shadowOf(article).peekNextStartedActivity());
        // a guest's comment asks for the sign-in first
        box.input.setText("Nice rain at last");
        box.send.performClick();
        // getNextStartedActivity takes the intent off the queue, and its component must be the
        // login dialog, since no one is signed in.
        assertEquals("com.dradenix.mjweather.me.activity.LoginDialogActivity", shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        PraiseView praise = praiseView(article);
        praise.performClick();
        TestWeather.await(() -> praise.isPraised());
        // After a single praise the count reads 1, which is why the wait for the article matters.
        assertEquals("1", praise.getText().toString());
    }

    @Test
    public void aSignedInUsersCommentIsShownAndCounted() throws Exception {
        TestAccounts.logIn("13800138000");
        ZakerDetailsActivity article = openArticle();
        // the article and its first page of comments are in, as a reader sees them: a comment sent while that
        // page loads is not loaded again, and the article's late count would overwrite the new one
        TestWeather.await(() -> article.pageIndex > 0 && article.originalUrl != null);
        CommentBox box = new CommentBox(article);
        box.input.setText("Nice rain at last");
        // Uses a tap through the window rather than performClick, as a reader's touch would reach
        // the button.
        box.tapSend();
        CommentNumView count = article.findViewById(R.id.v_comment_num);
        // The new comment arrives through the server, so the list is read only once it is not
        // empty; the count view must then show 1.
        TestWeather.await(() -> !article.comments.isEmpty());
        assertEquals("1", count.getText().toString());
        assertEquals("Nice rain at last", article.comments.get(0).comment);
    }

    private static ZakerDetailsActivity openArticle() {
        // The feed id 1001 is the extra that selects the article; building it visible attaches its
        // views, so later taps and lookups reach them.
        Intent open = new Intent().putExtra(AbsDetailsActivity.FEEDDETAIL_FEED_ID, 1001L);
        return Robolectric.buildActivity(ZakerDetailsActivity.class, open).setup().visible().get();
    }

    /** The comment box the bottom bar opens. */
    private static final class CommentBox {
        final EditText input;
        final View send;

        CommentBox(ZakerDetailsActivity article) {
            // Clicking the bar's field is what shows the box; the box's input has the same id, so
            // it is looked up inside view_comment_input to get the box's field and not the bar's.
            article.findViewById(R.id.edit_comment).performClick();
            View box = article.findViewById(R.id.view_comment_input);
            input = box.findViewById(R.id.edit_comment);
            send = box.findViewById(R.id.tv_send);
        }

        /** A finger's tap on Send where the screen shows it: a press and a release at its centre, through the window. */
        void tapSend() {
            // Runs pending main-thread work first so the box is laid out and Send sits where the
            // tap will land.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Send", ((TextView) send).getText().toString());
            TestWeather.fingerOn(send);
        }
    }

    private static PraiseView praiseView(ZakerDetailsActivity article) throws Exception {
        // The praise view lives in a row of the article's list, which is bound only after the
        // article loads, so the lookup searches the list's children once that row exists.
        RecyclerView list = article.findViewById(R.id.recyclerview);
        TestWeather.await(() -> list.findViewById(R.id.view_praise) != null);
        return list.findViewById(R.id.view_praise);
    }

    @Test
    public void aSubjectTakesOneVote() throws Exception {
        // Opens the subject with id 7001 passed as the subject_id extra.
        Intent open = new Intent().putExtra("subject_id", 7001L);
        FeedSubjectDetailActivity subject = Robolectric.buildActivity(FeedSubjectDetailActivity.class, open).setup().visible().get();
        RecyclerView list = subject.findViewById(R.id.rv_relative_article);
        // the vote's row is there before the subject has come; its options come with the subject
        TestWeather.await(() -> list.findViewById(R.id.vote_view) != null
                && ((TextView) list.findViewById(R.id.tv_option_one)).length() > 0);
        VoteView vote = list.findViewById(R.id.vote_view);
        TextView yes = vote.findViewById(R.id.tv_option_one);
        assertEquals("Yes", yes.getText().toString());
        // The vote is cast by clicking the red area, not the option text.
        vote.findViewById(R.id.ll_red).performClick();
        // hasVoted and agreeRedNum are read through field; the first turning true marks the vote
        // as handled, after which the red count must read 121.
        TestWeather.await(() -> uncheck(() -> (boolean) field(vote, VoteView.class, "hasVoted")));
        assertEquals(121, (int) field(vote, VoteView.class, "agreeRedNum"));
    }

    /**
     * A condition that may throw any checked exception, so reflective reads and fragment lookups
     * can be passed to uncheck.
     */
    interface Check {
        boolean get() throws Exception;
    }

    private static boolean uncheck(Check check) {
        try {
            return check.get();
        } catch (Exception e) {
            // The failure is rethrown with its cause, so a broken lookup fails the test instead of
            // being read as false.
            throw new IllegalStateException(e);
        }
    }
}
