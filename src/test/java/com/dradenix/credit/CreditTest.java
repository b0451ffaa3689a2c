/*
 * Runs the credit screens against LocalServer, which setUp starts on a free port and hands to
 * ServerConfig through a system property; it is stopped and the property cleared after each test.
 * Activities are built with Robolectric. Results are awaited with waitFor, which drains the main
 * looper while the server answers on other threads. logIn fakes a session by storing a user record
 * and replacing AppInfo2's static preferences with a ProcessPrefer holding a session and sns id.
 * Tests that need a logged-in user must call it before building the activity.
 */
package com.dradenix.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.credit.util.CreditToast;
import com.dradenix.localserver.LocalServer;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.ServerConfig;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Credit points against the local server: the task list in EarnCreditActivity, a task done adding
 * points through the signed add_point request and MyCreditActivity showing them (after the login it
 * asks for), the points mall opened in CreditWebActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditTest {

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // Port 0 lets the server choose a free port; the string start returns becomes the property
        // value that ServerConfig reads.
        System.setProperty(ServerConfig.PROPERTY, LocalServer.start(0));
    }

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty(ServerConfig.PROPERTY);
    }

    @Test
    public void earnCreditActivityShowsTheTaskList() throws Exception {
        EarnCreditActivity earn = openEarnCredit();
        ListView daily = earn.findViewById(R.id.lv_credit_task);
        assertEquals(8, daily.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row, so its texts can be read without
        // the ListView having laid out any children.
        View first = daily.getAdapter().getView(0, null, daily);
        assertEquals("Post a topic (+2 points)", text(first, R.id.credit_task_name));
        assertEquals("To do", text(first, R.id.credit_task_done));
        GridView novice = earn.findViewById(R.id.grid);
        assertEquals(3, novice.getAdapter().getCount());
        assertEquals("Register and log in", text(novice.getAdapter().getView(0, null, novice), R.id.earn_credit_grid_task_name));
    }

    @Test
    public void aTaskDoneAddsPointsAndMyCreditShowsThem() throws Exception {
        logIn();
        EarnCreditActivity earn = openEarnCredit();
        // The test treats the static MyCreditActivity.mNeedRefreshCredit flag turning true as the
        // sign that the add_point answer was handled, and only then reads the toast.
        CreditTaskHelper.executeTask(earn, CreditTaskType.SIGN_IN, null);
        waitFor(() -> MyCreditActivity.mNeedRefreshCredit);
        assertEquals("Signed in, +2 points", ShadowToast.getTextOfLatestToast());

        MyCreditActivity my = Robolectric.buildActivity(MyCreditActivity.class).setup().get();
        // The sign-in added 2 points to an account that started at 0, so the new MyCreditActivity
        // must show "2 points" once its own request returns.
        waitFor(() -> "2 points".equals(text(my.getWindow().getDecorView(), R.id.tv_user_credit)));
    }

    @Test
    public void myCreditAsksForTheLoginAndShowsThePointsOnReturn() throws Exception {
        ActivityController<MyCreditActivity> controller = Robolectric.buildActivity(MyCreditActivity.class).setup();
        MyCreditActivity my = controller.get();
        // With no session, MyCreditActivity starts the login activity, named here by class, and
        // stays open instead of finishing.
        assertEquals("com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity",
                shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        assertFalse(my.isFinishing());

        logIn();
        // Stepping the controller from pause back to resume replays a return from the login
        // screen, and the activity must then load the points for the new session; a fresh account
        // shows 0.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> "0 points".equals(text(my.getWindow().getDecorView(), R.id.tv_user_credit)));
        assertFalse(my.isFinishing());
    }

    @Test
    public void thePrizesOfTheMallOpenInCreditWebActivity() throws Exception {
        logIn();
        MyCreditActivity my = Robolectric.buildActivity(MyCreditActivity.class).setup().get();
        WebView mall = my.findViewById(R.id.ll_credit_webview);
        waitFor(() -> mall.getUrl() != null);
        // The mall URL must carry the logged-in sns id and the current credit of 0; the URL is
        // passed as the message so a failure prints it.
        assertTrue(mall.getUrl(), mall.getUrl().endsWith("/duiba.example/autologin?uid=sns-1&credits=0"));

        ((MJTitleBar) my.findViewById(R.id.credit_mj_title_bar)).getAction(0).performClick();
        // The first title bar action starts CreditWebActivity; that intent is fed into a new
        // activity, whose WebView must load the mall URL with &dbredirect=prizes appended.
        Intent prizes = shadowOf(my).getNextStartedActivity();
        CreditWebActivity web = Robolectric.buildActivity(CreditWebActivity.class, prizes).setup().get();
        assertEquals(mall.getUrl() + "&dbredirect=prizes", ((WebView) web.findViewById(R.id.credit_web_webview)).getUrl());
    }

    @Test
    public void aLoggedOutTaskAfterARewardToastShowsTheLoginBanner() {
        // Rewards are shown with the flag false, true, then false; the last toast must carry a
        // custom view containing toast_btn.
        CreditToast.showTaskReward(RuntimeEnvironment.getApplication(), CreditTaskType.SIGN_IN, false);
        CreditToast.showTaskReward(RuntimeEnvironment.getApplication(), CreditTaskType.SIGN_IN, true);
        CreditToast.showTaskReward(RuntimeEnvironment.getApplication(), CreditTaskType.SIGN_IN, false);
        View banner = ShadowToast.getLatestToast().getView();
        assertTrue(banner != null && banner.findViewById(R.id.toast_btn) != null);
    }

    private static void logIn() throws Exception {
        UserInfo user = new UserInfo();
        user.snsId = "sns-1";
        user.nickName = "Ann";
        user.mobile = "13800000000";
        ProcessPrefer prefer = new ProcessPrefer();
        prefer.setSessionId("session-1");
        prefer.setSnsId(user.snsId);
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).insertUserInfo(user);
        // requestcore.AppInfo2 keeps the ProcessPrefer made for the first test's application (a
        // process has one application; a test run, one per test)
        Field appPrefer = AppInfo2.class.getDeclaredField("prefer");
        // The target is null because the field is static; the ProcessPrefer put there already
        // holds session-1 and sns-1.
        appPrefer.setAccessible(true);
        appPrefer.set(null, prefer);
    }

    private static EarnCreditActivity openEarnCredit() throws Exception {
        EarnCreditActivity earn = Robolectric.buildActivity(EarnCreditActivity.class).setup().get();
        // credit_task_content is waited on until visible, and the test takes that as the task list
        // having loaded.
        waitFor(() -> earn.findViewById(R.id.credit_task_content).getVisibility() == View.VISIBLE);
        return earn;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls up to 1000 times, each round running pending main-looper work and then sleeping 10 ms,
     * so about 10 seconds at most; server answers posted to the main thread run only inside
     * idle(). The final assert fails with "timed out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
