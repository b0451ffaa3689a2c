/*
 * Checks the vote bar on coterie "11", whose percentages must follow the votes cast, and the topic
 * square "21" with its topics and members. The square tests read every row between headers and
 * footers through row(). They also feed a hand-built first page of the square's answer into
 * appendTopicList, to check where hot topics, labels and plain topics land and which dividers
 * show.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dradenix.forum.R;
import com.dradenix.forum.view.VoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Voting on a two-sided topic; a square with its topics and members. */
@RunWith(RobolectricTestRunner.class)
public class ForumVoteAndSquareTest extends ForumTestBase {

    @Test
    public void aVoteShowsThePercentagesOfTheVotesCast() throws Exception {
        logIn();
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class,
                new Intent().putExtra("coterie_id", "11")).setup().get();
        // The vote starts at 75% to 25%. Only three agree votes against one fit this, because one
        // more vote against then gives 3 of 5 = 60% and 2 of 5 = 40%.
        waitFor(() -> "75%".equals(text(list.getWindow().getDecorView(), R.id.tv_vote_agree_percent)));
        assertEquals("25%", text(list.getWindow().getDecorView(), R.id.tv_vote_not_agree_percent));

        tap(list.findViewById(R.id.iv_vote_not_agree));
        waitFor(() -> "60%".equals(text(list.getWindow().getDecorView(), R.id.tv_vote_agree_percent)));
        assertEquals("40%", text(list.getWindow().getDecorView(), R.id.tv_vote_not_agree_percent));
        VoteView bar = list.findViewById(R.id.vv_vote);
        // The bar's percent is polled because it may reach 0.6 after the labels change.
        waitFor(() -> Math.abs(bar.getPercent() - 0.6f) < 0.001f);
    }

    @Test
    public void aSquareShowsItsTopicsAndMembers() throws Exception {
        logIn();
        // The square id is passed as a long.
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class,
                new Intent().putExtra("square_id", 21L)).setup().get();
        waitFor(() -> "Post how your morning looks".equals(text(square.getWindow().getDecorView(), R.id.tv_topic_square_content)));
        ListView topics = square.findViewById(R.id.topic_listview);
        waitFor(() -> topics.getAdapter().getCount() > topics.getHeaderViewsCount() + 1);
        StringBuilder rows = new StringBuilder();
        // Only data rows are read: from the first index after the headers up to the footers.
        for (int i = topics.getHeaderViewsCount(); i < topics.getAdapter().getCount() - topics.getFooterViewsCount(); i++) {
            rows.append(row(topics.getAdapter(), i, topics));
        }
        assertTrue(rows.toString(), rows.toString().contains("Clear and cold.") && rows.toString().contains("Foggy morning, 8 degrees."));

        tap(square.findViewById(R.id.ll_square_topic_member));
        // The member tap only records an Intent, so the member screen is built from that captured
        // Intent.
        Intent members = shadowOf(square).getNextStartedActivity();
        SquareTopicMemberActivity memberList = Robolectric.buildActivity(SquareTopicMemberActivity.class, members).setup().get();
        ListView people = memberList.findViewById(R.id.listview);
        // Exactly two member rows are expected once headers and footers are taken out.
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() - people.getHeaderViewsCount() - people.getFooterViewsCount() == 2);
        String first = row(people.getAdapter(), people.getHeaderViewsCount(), people);
        assertTrue(first, first.contains("Snow Owl"));
    }

    @Test
    public void aSquareWithEightHotTopicsShowsItsFirstTopicUnderAllTopics() throws Exception {
        logIn();
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class,
                new Intent().putExtra("square_id", 21L)).setup().get();
        ListView topics = square.findViewById(R.id.topic_listview);
        waitFor(() -> topics.getAdapter().getCount() > topics.getHeaderViewsCount() + 1);
        // a first page whose hot list holds eight topics, as the square's answer brings it
        StringBuilder hot = new StringBuilder();
        // Builds eight hot entries with ids 901 to 908, named "Hot 1" to "Hot 8", each with a
        // praise count of "9".
        for (int i = 1; i <= 8; i++) {
            hot.append(i > 1 ? "," : "").append("{\"id\":").append(900 + i).append(",\"name\":\"Hot ").append(i).append("\",\"praise_count\":\"9\"}");
        }
        // The parsed page goes straight into the activity, and true is passed with it.
        square.appendTopicList(new com.google.gson.Gson().fromJson("{\"hot_list\":[" + hot + "],\"topic_list\":"
                + "[{\"id\":1,\"name\":\"Frost on the car\"},{\"id\":2,\"name\":\"Low sun\"}],\"page_cursor\":\"2\"}",
                com.dradenix.http.mqn.entity.TopicSquareList.class), true);
        // With eight hot topics the rows run: hot label at first, Hot 1 to Hot 5 at first+1 to
        // first+5, the more-hot row at first+6, the all-topics label at first+7, and the topics
        // from first+8.
        int first = topics.getHeaderViewsCount();
        // the hot label, five hot topics, the more-hot row, the all-topics label, then the topics
        assertTrue(row(topics.getAdapter(), first + 5, topics), row(topics.getAdapter(), first + 5, topics).contains("Hot 5"));
        assertTrue(row(topics.getAdapter(), first + 8, topics), row(topics.getAdapter(), first + 8, topics).contains("Frost on the car"));
        assertTrue(row(topics.getAdapter(), first + 9, topics), row(topics.getAdapter(), first + 9, topics).contains("Low sun"));
        // only the last hot row above the more-hot row goes without its divider
        assertEquals(android.view.View.VISIBLE, topics.getAdapter().getView(first + 8, null, topics).findViewById(R.id.v_divider).getVisibility());
    }
}
