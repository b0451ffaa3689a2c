/*
 * Checks two rules of the feed without any screen: TimeFormatter's reading of an article's age,
 * and ChannelManagerAdapter's row count and view types for the channel grid, with and without a
 * header view.
 */
package com.dradenix.mjweather.feed;

import static org.junit.Assert.assertEquals;

import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.mjweather.feed.adapter.ChannelManagerAdapter;
import com.dradenix.mjweather.feed.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rules the feed rests on: how old an article reads, and the rows of the channel grid. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {

    private static String ago(long ms) {
        // The argument is how long ago the timestamp lies, so ago(30000) formats a moment 30 s in
        // the past.
        return TimeFormatter.formatTimeAgo(System.currentTimeMillis() - ms);
    }

    @Test
    public void anArticlesAgeReadsInItsLargestWholeUnit() {
        String justNow = ago(30000);
        // 30 s and 2 minutes read the same, whatever that text is.
        assertEquals(justNow, ago(2 * 60000));
        assertEquals("10 minute ago", ago(10 * 60000));
        // An extra minute over 3 hours still reads 3 hour; the larger unit wins and the rest is
        // dropped.
        assertEquals("3 hour ago", ago(3 * 3600000 + 60000));
        assertEquals("5 day ago", ago(5 * 86400000L + 60000));
        assertEquals("2 month ago", ago(61 * 86400000L));
    }

    private static List<FeedManagerSubscribe.FeedManagerSubscribeItem> channels(int n) {
        List<FeedManagerSubscribe.FeedManagerSubscribeItem> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            list.add(new FeedManagerSubscribe().new FeedManagerSubscribeItem());
        }
        return list;
    }

    @Test
    public void theChannelGridKeepsTheFirstChannelFixedBetweenItsTitles() {
        // Three of my channels and two others give seven rows, two more than the channels
        // themselves.
        ChannelManagerAdapter grid = new ChannelManagerAdapter(RuntimeEnvironment.getApplication(), null, channels(3), channels(2));
        assertEquals(7, grid.getItemCount());
        int[] types = {0, 4, 1, 1, 2, 3, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals("row " + i, types[i], grid.getItemViewType(i));
        }
        // Moving one channel to another row keeps my channels at three.
        grid.onItemMoved(3, 2);
        assertEquals(3, grid.getMyChannels().size());

        // under a header, only the header shows until all the rows are asked for
        grid.setHeaderView(new android.view.View(RuntimeEnvironment.getApplication()));
        // Once a header is set, the count drops to 1 until setShowAllItems(true), after which it
        // is 8.
        assertEquals(1, grid.getItemCount());
        grid.setShowAllItems(true);
        assertEquals(8, grid.getItemCount());
        assertEquals(5, grid.getItemViewType(0));
        // With the header at row 0, each earlier view type moves down by one row.
        assertEquals(4, grid.getItemViewType(2));
    }
}
