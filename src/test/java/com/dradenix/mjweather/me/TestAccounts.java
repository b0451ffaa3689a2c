package com.dradenix.mjweather.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.dradenix.account.session.UserInfoManager;
import com.dradenix.code.CodeView;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.notify.TestWeather;
import com.dradenix.requestcore.AppInfo2;
import com.dradenix.tool.preferences.ProcessPrefer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The account of the me/ and setting/ tests: the local server, and a user logged in as the app
 * logs one in (SMS code).
 */
public final class TestAccounts {

    /** Starts the local server; the account singletons that keep the first test's application take this one's. */
    public static void startServer() throws Exception {
        TestWeather.startServer();
        Field manager = UserInfoManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        Field prefer = AppInfo2.class.getDeclaredField("prefer");
        prefer.setAccessible(true);
        prefer.set(null, new ProcessPrefer());
    }

    /**
     * The credit tasks start afresh: the static state of earlier tests (a queued task, the store of their app, a held slot,
     * the toast last shown: a login banner would show an earlier test's reward toast again).
     */
    public static void freshCreditTasks() throws Exception {
        for (String name : new String[]{"pendingTasks", "runningGate", "taskStore"}) {
            Field field = com.dradenix.credit.CreditTaskHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("taskStore") ? null : name.equals("runningGate")
                    ? new java.util.concurrent.LinkedBlockingQueue<Integer>(1) : new java.util.concurrent.ConcurrentLinkedQueue<>());
        }
        for (String name : new String[]{"currentToast", "bannerHolder"}) {
            Field field = com.dradenix.credit.util.CreditToast.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        com.dradenix.credit.MyCreditActivity.mNeedRefreshCredit = false;
    }

    /** Stops the local server and logs the user out (the preferences outlive the test application). */
    public static void stopServer() {
        new ProcessPrefer().clearSession();
        TestWeather.stopServer();
    }

    /** Asks for a code on a mobile-number screen; answers the code screen it opens. */
    public static InputSnsCodeActivity askCode(Activity mobileScreen, String mobile) throws Exception {
        ((EditText) mobileScreen.findViewById(R.id.et_login_input)).setText(mobile);
        mobileScreen.findViewById(R.id.tv_action).performClick();
        return Robolectric.buildActivity(InputSnsCodeActivity.class, started(InputSnsCodeActivity.class)).setup().get();
    }

    /**
     * The next activity started of that class (the started intents are the application's, one
     * queue for all screens); the ones started before it are passed over.
     */
    public static Intent started(Class<? extends Activity> activity) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Forgets the activities started so far. */
    public static void clearStarted() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /**
     * Runs the main looper, its clock moving on (loading dialogs stay up a least time), until check
     * holds; fails after 20 seconds.
     */
    public static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!check.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** Types the code the server sent to mobile. */
    public static void typeCode(InputSnsCodeActivity screen, String mobile) {
        CodeView code = screen.findViewById(R.id.code_view);
        String sent = LocalServer.smsCode(mobile);
        for (int i = 0; i < sent.length(); i++) {
            ((EditText) code.getChildAt(i)).setText(sent.substring(i, i + 1));
        }
    }

    /** Logs mobile in by SMS (registering it on first use); returns the code screen. */
    public static InputSnsCodeActivity logIn(String mobile) throws Exception {
        LoginBySnsCodeActivity login = Robolectric.buildActivity(LoginBySnsCodeActivity.class).setup().get();
        InputSnsCodeActivity code = askCode(login, mobile);
        typeCode(code, mobile);
        // logged in: the code screen closes, or (first login) opens the profile supplement
        await(() -> code.isFinishing() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        clearStarted();
        return code;
    }
}
