/*
 * Exercises people screens after logIn: a coterie's celebrities grouped in an ExpandableListView
 * and following one of them, reporting a topic, another user's topics and comments in the tabs of
 * MyTopicListActivity, and the friends page recovering from a failed first load. Results are read
 * from views and toasts or from what ForumService.running() recorded on the local server. The
 * friends test first points ServerConfig.PROPERTY at a port where nothing answers, then puts the
 * saved address back before pressing retry, so only the first request fails.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dradenix.forum.R;
import com.dradenix.localserver.ForumService;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.tool.ServerConfig;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The celebrities of a coterie and following them; reporting a topic; a user's topics and comments (as HomePageActivity opens them); the friends to @. */
@RunWith(RobolectricTestRunner.class)
public class ForumPeopleTest extends ForumTestBase {

    @Test
    public void theCelebritiesOfACoterieAndFollowingOne() throws Exception {
        logIn();
        CelebrityActivity celebrities = Robolectric.buildActivity(CelebrityActivity.class,
                new Intent().putExtra("coterie_id", "11")).setup().get();
        ExpandableListView list = celebrities.findViewById(R.id.celebrity_list);
        // Two groups are expected. Each group's first child is built directly through getChildView
        // with no convertView, not taken from the rows on screen.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2);
        View lin = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("Cloud Watcher", text(lin, R.id.name));
        assertEquals("Rain Walker", text(list.getExpandableListAdapter().getChildView(1, 0, false, null, list), R.id.name));
        // The follow button is tapped in the child view built above, and success shows only as the
        // latest toast matching add_attention_success.
        tap(lin.findViewById(R.id.active_follow));
        waitFor(() -> celebrities.getString(R.string.add_attention_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportATopic() throws Exception {
        logIn();
        // TYPE 1 together with TOPIC_ID is how the screen is opened for reporting topic "102".
        Intent intent = new Intent().putExtra(ReportOrGagActivity.TYPE, 1).putExtra(ReportOrGagActivity.TOPIC_ID, "102");
        ReportOrGagActivity report = Robolectric.buildActivity(ReportOrGagActivity.class, intent).setup().get();
        // Checks the first reason in the group; its label is the text the server must record as
        // the reason.
        RadioButton reason = (RadioButton) ((android.view.ViewGroup) report.findViewById(R.id.radioGroup)).getChildAt(0);
        reason.setChecked(true);
        tap(report.findViewById(R.id.tv_commit));
        // Waits until the server holds exactly one report, then compares its topic id and reason.
        waitFor(() -> ForumService.running().reportData().size() == 1);
        JsonObject r = ForumService.running().reportData().get(0);
        assertEquals("102", r.get("topic_id").getAsString());
        assertEquals(reason.getText().toString(), r.get("reason").getAsString());
    }

    @Test
    public void myTopicsAndComments() throws Exception {
        logIn();
        // With other_topic set and an sns_id given, the screen lists that user's posts, and each
        // tab's fragment appears under its tag.
        Intent intent = new Intent().putExtra("sns_id", "60000003").putExtra("other_topic", true);
        MyTopicListActivity mine = Robolectric.buildActivity(MyTopicListActivity.class, intent).setup().get();
        waitFor(() -> mine.getSupportFragmentManager().findFragmentByTag("tab_my_topic") != null);
        ListView topics = mine.getSupportFragmentManager().findFragmentByTag("tab_my_topic").getView().findViewById(R.id.topic_listview);
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > topics.getHeaderViewsCount() + 1);
        assertTrue(row(topics.getAdapter(), topics.getHeaderViewsCount(), topics).contains("Sun at last"));

        // Tapping the comment area switches to the comments tab, whose fragment is created only
        // then.
        tap(mine.findViewById(R.id.comment_click_area));
        waitFor(() -> mine.getSupportFragmentManager().findFragmentByTag("tab_my_comment") != null);
        ListView comments = mine.getSupportFragmentManager().findFragmentByTag("tab_my_comment").getView().findViewById(R.id.topic_listview);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > comments.getHeaderViewsCount() + 1);
        String first = row(comments.getAdapter(), comments.getHeaderViewsCount(), comments);
        // A row in the comments tab shows both the comment and the title of the topic it was
        // written on.
        assertTrue(first, first.contains("Same here, my shoes are wet.") && first.contains("Rain again"));
    }

    @Test
    public void aFailedFirstPageOfFriendsShowsTheErrorAndItsRetryLoadsThePage() throws Exception {
        logIn();
        // Saved so the retry can go to the running local server.
        String server = System.getProperty(ServerConfig.PROPERTY);
        // no server answers there, as without a network
        System.setProperty(ServerConfig.PROPERTY, "http://127.0.0.1:1");
        MyFriendActivity friends = Robolectric.buildActivity(MyFriendActivity.class).setup().visible().get();
        MJMultipleStatusLayout status = friends.findViewById(R.id.status_layout);
        // The status layout must switch to its error view once the first page fails to load.
        waitFor(() -> status.getCurrentStatus() == MJMultipleStatusLayout.ViewStatus.ERROR);

        // This must happen before the retry tap, or the retry would fail the same way.
        System.setProperty(ServerConfig.PROPERTY, server);
        // The retry view's id comes from the status-layout library's own resources and is looked
        // up inside the view the layout currently shows.
        tap(status.getCurrentFocusView().findViewById(com.dradenix.multiplestatuslayout.R.id.tv_retry_view));
        // CONTENT means the retried page loaded.
        waitFor(() -> status.getCurrentStatus() == MJMultipleStatusLayout.ViewStatus.CONTENT);
        // Ann has no friends yet: the page says so instead of the list
        assertEquals(View.VISIBLE, friends.findViewById(R.id.tv_words).getVisibility());
    }
}
