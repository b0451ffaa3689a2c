/*
 * Exercises the personal home page against the local server for a signed-in user: uploading a new
 * background picture, a collected topic on the own page and in the collection, another user's page
 * with follow and fans, and reporting another user. Screens are built with Robolectric, started
 * intents come from TestAccounts.started, and results are checked in the server's records through
 * LocalServer. Answers from the server are read through await conditions. shows is a recursive
 * search of a view tree for a visible text view that contains a given text.
 */
package com.dradenix.mjweather.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.dradenix.localserver.LocalServer;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.HomePageActivity;
import com.dradenix.mjweather.me.activity.MyCollectActivity;
import com.dradenix.notify.TestWeather;
import com.dradenix.photo.PhotoActivity;
import com.dradenix.photo.ClickStatistics;
import com.dradenix.tool.preferences.ProcessPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The personal home page: a new background picture uploaded, another user reported. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
    }

    @After
    public void tearDown() {
        TestAccounts.stopServer();
    }

    @Test
    public void aNewBackgroundPictureIsUploadedAndSaved() throws Exception {
        TestAccounts.logIn("13800138000");
        String me = new ProcessPrefer().getSnsId();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // Writes a real 16 by 9 JPEG at quality 90 into the cache dir, so the upload has a
        // decodable file at the path it is given.
        File picture = new File(home.getCacheDir(), "background.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // as the page's header asks the photo picker for a new background
        PhotoActivity.OpenCamera(home, "Background", picture.getPath(), ClickStatistics.ComeFromPage.AccountInfoFragment, true, true);
        // Takes the picker's intent, so the result can be delivered against the request the page
        // made.
        Intent picker = TestAccounts.started(PhotoActivity.class);
        // Delivers RESULT_OK with the picture's path as if the picker returned, which passes it to
        // the page's result handling and starts the upload.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("image_path", picture.getPath()));
        TestAccounts.await(() -> LocalServer.user(me).has("background_url"));
        String saved = LocalServer.user(me).get("background_url").getAsString();
        // The server's background_url must name the uploaded file.
        assertEquals(true, saved.contains("background.jpg"));
        // the page keeps it with the account once the server has it
        TestAccounts.await(() -> saved.equals(com.dradenix.account.session.UserInfoManager.getInstance(home).queryUserInfo(me).backgroundUrl));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = com.dradenix.mjweather.FrameClockScroller.class)
    public void theCollectedTopicIsOnTheOwnPageAndInTheCollection() throws Exception {
        TestAccounts.logIn("13800138000");
        // as the topic's collect button sends it
        new com.dradenix.http.community.CollectTopicRequest("101").execute().close();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().visible().get();
        // The own page's collect count turns 1 once it has loaded, and the topic's title then
        // shows in the first slot.
        TestAccounts.await(() -> "1".contentEquals(((android.widget.TextView) home.findViewById(R.id.tv_my_collect_count)).getText()));
        assertEquals("Rain again", ((android.widget.TextView) home.findViewById(R.id.tv_collect_1)).getText().toString());
        home.findViewById(R.id.ll_my_collect).performClick();
        // The collection screen is built from the intent the page started when its collect row was
        // clicked.
        MyCollectActivity collection = Robolectric.buildActivity(MyCollectActivity.class, TestAccounts.started(MyCollectActivity.class)).setup().visible().get();
        TestAccounts.await(() -> shows(collection.findViewById(R.id.topic_listview), "Rain again"));
    }

    private static boolean shows(android.view.View view, String text) {
        // isShown is true only if the view and all its ancestors are visible and attached, so text
        // in a hidden row does not count.
        if (view instanceof android.widget.TextView && view.isShown() && ((android.widget.TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The loop runs only for view groups and searches each child depth first; a plain view
        // ends after zero passes and returns false.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anotherUsersPageShowsTheirTimelineIsFollowedAndOpensTheirFans() throws Exception {
        TestAccounts.logIn("13800138000");
        // Opens the page of user 60000001, passed as the sns_id extra, instead of the signed-in
        // user's own page.
        Intent page = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("sns_id", "60000001");
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, page).setup().visible().get();
        android.widget.TextView follow = home.findViewById(R.id.editBtn);
        // Both the timeline count of 2 and the name must have loaded before the follow button's
        // label is checked.
        TestAccounts.await(() -> "2".contentEquals(((android.widget.TextView) home.findViewById(R.id.tv_my_liveview_count)).getText()));
        TestAccounts.await(() -> "Cloud Watcher".contentEquals(((android.widget.TextView) home.findViewById(R.id.tv_user_name)).getText()));
        assertEquals(home.getString(R.string.personal_add_attention), follow.getText().toString());
        follow.performClick();
        // After following, the same button offers cancel.
        TestAccounts.await(() -> home.getString(R.string.cancel).contentEquals(follow.getText()));

        home.findViewById(R.id.ll_fans).performClick();
        Intent fans = TestAccounts.started(com.dradenix.mjliewview.activity.AttentionAndFansActivity.class);
        assertEquals("60000001", fans.getStringExtra("sns_id"));
        // The fans screen gets the viewed user's sns id and type 1.
        assertEquals(1, fans.getIntExtra("type", 0));
        // the server's timeline now tells the page that it is followed
        HomePageActivity again = Robolectric.buildActivity(HomePageActivity.class, page).setup().get();
        TestAccounts.await(() -> home.getString(R.string.cancel).contentEquals(((android.widget.TextView) again.findViewById(R.id.editBtn)).getText()));
    }

    @Test
    public void anotherUsersPageCanBeReported() throws Exception {
        // Logging in with the second number creates that user and gives its sns id; logging in
        // again with the first number makes it the one who reports.
        TestAccounts.logIn("13900139000");
        String other = new ProcessPrefer().getSnsId();
        TestAccounts.logIn("13800138000");
        Intent page = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HomePageActivity.class).putExtra("sns_id", other);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, page).setup().get();
        home.findViewById(R.id.iv_report).performClick();
        // Reporting opens a dialog with a list of reasons, and the first reason is picked.
        ListView reasons = ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.mj_dialog_list);
        shadowOf(reasons).performItemClick(0);
        TestAccounts.await(() -> !LocalServer.userReports().isEmpty());
        // The server records the report with the other user's sns id as its target.
        assertEquals(other, LocalServer.userReports().get(0).get("to").getAsString());
    }
}
