/*
 * Robolectric tests that drive the "me" screens against the local server, which TestAccounts
 * starts before each test and stops after it. Each test builds an activity and acts on its views.
 * It then waits with TestAccounts.await, which runs the main looper until the asynchronous result
 * is there. Intents the app starts are read with TestAccounts.started, which passes over intents
 * of other classes. The checks look at the text on screen, at the extras of a started intent, or
 * at what LocalServer recorded.
 */
package com.dradenix.mjweather.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.credit.MyCreditActivity;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjliewview.TestLiveView;
import com.dradenix.mjliewview.activity.EmptyActivity;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.ActivityCenterActivity;
import com.dradenix.mjweather.me.activity.LauncherCameraActivity;
import com.dradenix.mjweather.me.activity.LoginByUsernameActivity;
import com.dradenix.mjweather.me.comment.CommentActivity;
import com.dradenix.mjweather.me.comment.ShopCommentPhotoActivity;
import com.dradenix.mjweather.wxapi.WXEntryActivity;
import com.dradenix.notify.TestWeather;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.webview.BrowserActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The activity centre, a product review, a QQ and a WeChat sign-in, the desktop camera shortcut. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    @Before
    public void setUp() throws Exception {
        // startServer also resets the UserInfoManager singleton and the preferences held by
        // AppInfo2, so account state from an earlier test's application does not carry into this
        // one.
        TestAccounts.startServer();
    }

    @After
    public void tearDown() {
        // stopServer clears the session from the preferences before stopping the server; the
        // preferences outlive the test application, so without this the next test would begin
        // logged in.
        TestAccounts.stopServer();
    }

    @Test
    public void theActivityCentreListsTheCampaignsAndOpensOneInTheBrowser() throws Exception {
        ActivityCenterActivity centre = Robolectric.buildActivity(ActivityCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.lv_activity_center);
        // The adapter is set only after the campaign request answers, so this waits for it and for
        // both rows; calling getView before that would hit a null adapter.
        TestAccounts.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // the photo of the week runs on; the quiz has ended
        String running = ((android.widget.TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_activity_time)).getText().toString();
        // getView with a null convertView inflates a fresh row for that position, so its text can
        // be read without the list being laid out.
        String ended = ((android.widget.TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_activity_time)).getText().toString();
        // The text is passed as the failure message, so a wrong countdown shows what the row
        // actually held.
        assertTrue(running, running.startsWith("Ends in"));
        assertEquals(centre.getString(R.string.activity_has_finish), ended);
        // Tapping the running campaign should start BrowserActivity with the campaign page in the
        // target_url extra.
        shadowOf(list).performItemClick(0);
        Intent page = TestAccounts.started(BrowserActivity.class);
        assertEquals("http://sci.api.service.example/activity/photo-week.html", page.getStringExtra("target_url"));
    }

    @Test
    public void aProductReviewIsSentWithItsScore() throws Exception {
        // A review needs a logged-in user; logIn goes through the SMS code screens, registering
        // the number on first use.
        TestAccounts.logIn("13800138000");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("good_id", "12");
        // good_id names the product the review belongs to.
        CommentActivity review = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ((EditText) review.findViewById(R.id.et_mall_comment_title)).setText("Good umbrella");
        ((EditText) review.findViewById(R.id.et_mall_comment_content)).setText("Kept me dry in the storm");
        // The fourth score star sets the score that the server later records as the string "4".
        review.findViewById(R.id.iv_mall_comment_score4).performClick();
        ((MJTitleBar) review.findViewById(R.id.comment_title)).getAction(0).performClick();
        // The screen closes once the submit is handled, so waiting for isFinishing puts the read
        // of LocalServer.reviews after the upload.
        TestAccounts.await(review::isFinishing);
        List<JsonObject> reviews = LocalServer.reviews();
        // Exactly one stored review shows the submit was sent once.
        assertEquals(1, reviews.size());
        assertEquals("Good umbrella", reviews.get(0).get("title").getAsString());
        assertEquals("Kept me dry in the storm", reviews.get(0).get("content").getAsString());
        assertEquals("4", reviews.get(0).get("score").getAsString());
    }

    @Test
    public void aProductReviewIsSentUnderTheUsersNickname() throws Exception {
        // Logs in through TestLiveView with a nickname, which the server should store as the
        // review's userName.
        TestLiveView.logIn("Cy");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("good_id", "12");
        CommentActivity review = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ((EditText) review.findViewById(R.id.et_mall_comment_title)).setText("Good umbrella");
        ((EditText) review.findViewById(R.id.et_mall_comment_content)).setText("Kept me dry in the storm");
        review.findViewById(R.id.iv_mall_comment_score4).performClick();
        ((MJTitleBar) review.findViewById(R.id.comment_title)).getAction(0).performClick();
        TestAccounts.await(review::isFinishing);
        assertEquals("Cy", LocalServer.reviews().get(0).get("userName").getAsString());
    }

    @Test
    public void qqSignInLogsTheUserIn() throws Exception {
        LoginByUsernameActivity login = Robolectric.buildActivity(LoginByUsernameActivity.class).setup().get();
        login.findViewById(R.id.tv_login_qq).performClick();
        // Waits for both the login flag and the user profile, and only then asserts.
        TestAccounts.await(() -> AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getUserInfo() != null);
        assertTrue(AccountProvider.getInstance().isLogin());
    }

    @Test
    public void weChatSignInLogsTheUserInWithTheWeChatProfileAndItsPoints() throws Exception {
        // Clears the credit helper's static queues, store and toast left by earlier tests, and
        // sets the refresh flag back to false.
        TestAccounts.freshCreditTasks();
        LoginByUsernameActivity login = Robolectric.buildActivity(LoginByUsernameActivity.class).setup().get();
        // the credit tasks' list, which the app loads at its start (MainActivity.initCredit), is there before the sign-in
        com.dradenix.credit.CreditTaskHelper.startServiceTaskCheck(login, com.dradenix.credit.CreditTaskType.SIGN_IN);
        // The sign-in is made only once the REGISTER_LOGIN task is available, so that its reward
        // can be granted.
        TestAccounts.await(() -> com.dradenix.credit.CreditTaskHelper.isTaskAvailable(login, com.dradenix.credit.CreditTaskType.REGISTER_LOGIN));
        // The WeChat button starts WXEntryActivity; the next step builds that activity from the
        // started intent, as WeChat would hand it back.
        login.findViewById(R.id.tv_login_wechat).performClick();
        // WeChat hands the app its code through the app's WXEntryActivity; the app asks WeChat's server for the user
        Robolectric.buildActivity(WXEntryActivity.class, TestAccounts.started(WXEntryActivity.class)).setup();
        TestAccounts.await(() -> AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getUserInfo() != null);
        // The nickname comes from the WeChat profile; it is also the failure message.
        assertTrue(AccountProvider.getInstance().getUserInfo().nickName, AccountProvider.getInstance().getUserInfo().nickName.startsWith("WeChat user "));
        // the first sign-in's points are the user's on the server, and My points shows them
        TestAccounts.await(() -> MyCreditActivity.mNeedRefreshCredit);
        // visible() attaches the window, so the texts of its decor view can be collected.
        MyCreditActivity points = Robolectric.buildActivity(MyCreditActivity.class).setup().visible().get();
        TestAccounts.await(() -> com.dradenix.mjweather.TestDetail.texts(points.getWindow().getDecorView()).contains("2 points"));
    }

    /** The desktop shortcut's activity (the settings' footer that adds it is off in this build: SettingCategoryBinder.isEnabled). */
    @Test
    public void theDesktopCameraShortcutOpensTheCamera() throws Exception {
        // ACTION_MAIN is the action a launcher shortcut sends.
        Intent shortcut = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), LauncherCameraActivity.class);
        LauncherCameraActivity camera = Robolectric.buildActivity(LauncherCameraActivity.class, shortcut).setup().get();
        // The shortcut activity forwards to EmptyActivity and asks it to take a photo.
        Intent next = TestAccounts.started(EmptyActivity.class);
        assertEquals("take_photo", next.getStringExtra("get_pic_type"));
        // It also finishes itself, so the shortcut leaves no screen of its own behind.
        assertTrue(camera.isFinishing());
    }

    @Test
    public void theLoginDialogOffersThePhoneLogin() throws Exception {
        com.dradenix.mjweather.me.activity.LoginDialogActivity dialog =
                Robolectric.buildActivity(com.dradenix.mjweather.me.activity.LoginDialogActivity.class).setup().get();
        // The phone button should start LoginBySnsCodeActivity.
        dialog.findViewById(R.id.btn_phone_login).performClick();
        Intent phone = TestAccounts.started(com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity.class);
        // The default false makes a missing extra fail the check.
        assertTrue(phone.getBooleanExtra("is_from_feed_detail", false));
    }

    @Test
    public void theReviewPhotoViewerOpensOnThePhotoTapped() throws Exception {
        // as the review's photo grid opens it: the second of two photos
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCommentPhotoActivity.class)
                .putExtra("tolnum", 2).putExtra("curnum", 2).putExtra("photo0", "/sdcard/DCIM/1.jpg").putExtra("photo1", "/sdcard/DCIM/2.jpg");
        // With curnum 2 and tolnum 2, the viewer opens on photo1 and its counter reads "2/2"; the
        // photo extras are numbered from 0.
        ShopCommentPhotoActivity viewer = Robolectric.buildActivity(ShopCommentPhotoActivity.class, intent).setup().visible().get();
        List<String> shown = com.dradenix.mjweather.TestDetail.texts(viewer.getWindow().getDecorView());
        // The failure message lists every text on screen.
        assertTrue(shown.toString(), shown.contains("2/2"));
    }
}
