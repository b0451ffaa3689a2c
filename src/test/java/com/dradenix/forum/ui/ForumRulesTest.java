/*
 * Checks rules several screens depend on. A comment draft is kept per topic when TopicActivity is
 * left. SquareDraft strips its punch-card prefix when that is cleared. The topic's more menu shows
 * different entries to a plain user and a moderator. The vote bar splits evenly before any vote.
 * open() starts a topic and waits for its title; moreMenu() taps the more button and returns the
 * root view of the latest dialog.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.draft.SquareDraft;
import com.dradenix.forum.view.VoteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules the jobs rest on: comment drafts, the moderators' menu, vote shares before any vote. */
@RunWith(RobolectricTestRunner.class)
public class ForumRulesTest extends ForumTestBase {

    @Test
    public void aCommentDraftComesBackOnlyForItsTopic() throws Exception {
        logIn();
        TopicActivity first = open("101", "Rain again");
        ((EditText) first.findViewById(R.id.edit_comment1)).setText("half written");
        // Leaving by the back arrow is what stores the half-written text as that topic's draft.
        tap(first.findViewById(R.id.iv_title_back));

        // Reopening topic "101" brings the text back, while topic "102" starts with an empty
        // field.
        assertEquals("half written", ((EditText) open("101", "Rain again").findViewById(R.id.edit_comment1)).getText().toString());
        assertEquals("", ((EditText) open("102", "Sun at last").findViewById(R.id.edit_comment1)).getText().toString());
    }

    @Test
    public void clearingAPunchCardTakesItsTextOutOfTheSquareDraft() {
        SquareDraft draft = new SquareDraft();
        draft.setContent("Check-in: 8 degrees, foggy");
        draft.setPunchCardText("Check-in: ");
        draft.setPunchCard(true);
        // The content starts with the punch-card text, so clearing cuts "Check-in: " off the front
        // and leaves "8 degrees, foggy". The flag and the stored prefix are reset as well.
        draft.clearPunchCard();
        assertEquals("8 degrees, foggy", draft.getContent());
        assertEquals(false, draft.isPunchCard());
        assertEquals("", draft.getPunchCardText());
    }

    @Test
    public void onlyAModeratorGetsEssencePinAndDeleteAndTheyFollowTheTopicsState() throws Exception {
        logIn();
        // Ann does not moderate this coterie, so essence, delete and pin are all gone.
        View menu = moreMenu(open("101", "Rain again"));
        assertEquals(View.GONE, menu.findViewById(R.id.ll_enlighten).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.ll_top).getVisibility());

        // The session-only logIn makes user 60000001 current, and the test expects that account to
        // moderate topic "101".
        logIn("60000001");
        menu = moreMenu(open("101", "Rain again"));
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_enlighten).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.ll_delete).getVisibility());
        // The labels follow the topic's state: topic 101 is expected to be essence already, so the
        // entry offers removal, and to be unpinned, so it offers Pin.
        assertEquals("Remove essence", ((TextView) menu.findViewById(R.id.tv_enlighten)).getText().toString());
        assertEquals("Pin", ((TextView) menu.findViewById(R.id.tv_top)).getText().toString());
    }

    @Test
    public void aVoteWithoutVotesSplitsEvenlyAndTheFirstVoteTakesAll() throws Exception {
        logIn();
        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class,
                new Intent().putExtra("coterie_id", "12")).setup().get();
        // Coterie "12" has a vote with no votes cast, which shows 50% and a bar at 0.5.
        waitFor(() -> "50%".equals(text(list.getWindow().getDecorView(), R.id.tv_vote_agree_percent)));
        assertEquals(0.5f, ((VoteView) list.findViewById(R.id.vv_vote)).getPercent(), 0.001f);
        // After one agree vote, agree holds 1 of 1 votes: 100% against 0%.
        tap(list.findViewById(R.id.iv_vote_agree));
        waitFor(() -> "100%".equals(text(list.getWindow().getDecorView(), R.id.tv_vote_agree_percent)));
        assertEquals("0%", text(list.getWindow().getDecorView(), R.id.tv_vote_not_agree_percent));
    }

    private static TopicActivity open(String id, String title) throws Exception {
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("topic_id", id)).setup().get();
        // The header title appearing shows that the topic's data has loaded into the screen.
        waitFor(() -> title.equals(text(topic.getWindow().getDecorView(), R.id.tv_header_topic_title)));
        return topic;
    }

    private static View moreMenu(TopicActivity topic) throws Exception {
        tap(topic.findViewById(R.id.fl_voice_setting_more_selection));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The dialog's root view is reached through a view known to be in the menu.
        return menu.findViewById(R.id.iv_collect).getRootView();
    }
}
