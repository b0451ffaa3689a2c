/*
 * Checks the feedback screen against the local test server with a logged-in account. The first
 * test types a message, sends it and waits until the list holds it. It then has the server answer
 * for the account's sns id and moves the main looper's clock on, so that the screen's next poll
 * brings the answer in as a second row. The second test writes a log file, taps the title bar's
 * first action and confirms two dialogs, then checks that the server got a non-empty upload tagged
 * with the user's id.
 */
package com.dradenix.mjweather.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dradenix.http.ugc.bean.FeedBackData;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.TestAccounts;
import com.dradenix.mjweather.setting.activity.FeedBackActivity;
import com.dradenix.notify.TestWeather;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.preferences.ProcessPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Feedback: a message sent reaches the server, the support team's reply comes in with the next
 * poll, the app's log is uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    /**
     * A running server and a logged-in account come first, because the reply later in the test is
     * addressed by the account's sns id.
     */
    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
        TestAccounts.logIn("13800138000");
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next test start its own.
        TestAccounts.stopServer();
    }

    private static FeedBackData row(ListView list, int i) {
        // Casts the adapter's item at position i, so a list holding anything but FeedBackData rows
        // throws ClassCastException here.
        return (FeedBackData) list.getAdapter().getItem(i);
    }

    @Test
    public void aMessageIsSentAndTheReplyComesWithTheNextPoll() throws Exception {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ListView list = feedback.findViewById(R.id.lv_feed_back_msg);
        ((EditText) feedback.findViewById(R.id.et_feed_back_input)).setText("The rain alert came late");
        feedback.findViewById(R.id.btn_feed_back_send).performClick();
        // Sending runs off the test thread, so the test polls until there is exactly one row and
        // its send_status has reached 2.
        TestAccounts.await(() -> list.getAdapter().getCount() == 1 && row(list, 0).send_status == 2);
        assertEquals("The rain alert came late", row(list, 0).content);
        // The user's own message carries reply_type "0", and the server's answer later carries
        // "1".
        assertEquals("0", row(list, 0).reply_type);

        // The server queues the answer under the same sns id the app sent with, so the screen can
        // only see it by fetching.
        LocalServer.replyFeedback(new ProcessPrefer().getSnsId(), "Thanks, we are on it");
        // Moves the main looper's clock on by 11 seconds, so that any poll the screen posted
        // within that time runs and fetches the queued answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        TestAccounts.await(() -> list.getAdapter().getCount() == 2);
        // The answer is read from the last row rather than row 1, so the check does not depend on
        // where the sent message sits.
        FeedBackData reply = row(list, list.getAdapter().getCount() - 1);
        assertEquals("1", reply.reply_type);
        assertEquals("Thanks, we are on it", reply.content);
    }

    @Test
    public void theLogIsUploadedAfterTheFirstTimeConsentAndTheMobileDataWarning() throws Exception {
        // Holds the last request the server received on the upload path, and it is read only after
        // the upload has arrived.
        java.util.concurrent.atomic.AtomicReference<LocalServer.Req> sent = com.dradenix.mjappstore.AppStoreJobsTest.lastRequest("stat.weather.example/upload");
        java.io.File log = new java.io.File(com.dradenix.tool.log.FileLog.logDir, "UserLog.txt");
        // The log directory may not exist on a fresh run, and without it the write below fails.
        log.getParentFile().mkdirs();
        // Gives the log some content, so the upload checked below has more than zero bytes.
        java.nio.file.Files.write(log.toPath(), "e WeatherUpdateService onStartCommand".getBytes());
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((MJTitleBar) feedback.findViewById(R.id.feed_back_title_bar)).getAction(0).performClick();
        // Two dialogs come up in turn, the first-time consent and then the mobile data warning,
        // and each must be confirmed before the upload starts.
        SettingScreensTest.positive();
        SettingScreensTest.positive();
        TestAccounts.await(() -> !LocalServer.logUploads().isEmpty());
        assertTrue(LocalServer.logUploads().get(0).length > 0);
        // The upload's form field "uid" must equal the user id of the account logged in during
        // setUp.
        assertEquals(com.dradenix.account.session.AccountProvider.getInstance().getUserInfo().userId, sent.get().form("uid"));
    }
}
