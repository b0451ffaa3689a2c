/*
 * Drives the account screens against the local server: SMS login and registration, password login,
 * resets of a lost password by phone and by email, a password change, and binding a phone and an
 * email. TestAccounts starts and stops the server around each test, logs numbers in, asks for and
 * types SMS codes, and returns the intents of started screens, which are then built as real
 * activities. Results are checked on both sides: the server's user record through LocalServer and
 * the local copy through me, which looks up the stored user info by the current sns id. Rules
 * checked on the device need no waiting, while answers from the server are read through await
 * conditions.
 */
package com.dradenix.mjweather.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.account.session.UserInfo;
import com.dradenix.account.session.UserInfoManager;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.AccountResetPassResultActivity;
import com.dradenix.mjweather.me.activity.BindEmailActivity;
import com.dradenix.mjweather.me.activity.BindMobileActivity;
import com.dradenix.mjweather.me.activity.FindPassUseEmailActivity;
import com.dradenix.mjweather.me.activity.FindPassUsePhoneActivity;
import com.dradenix.mjweather.me.activity.InputSnsCodeActivity;
import com.dradenix.mjweather.me.activity.LoginByUsernameActivity;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.mjweather.me.activity.ModifyPassActivity;
import com.dradenix.mjweather.me.activity.ResetPassActivity;
import com.dradenix.mjweather.me.activity.ResultForBindPhoneActivity;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account against the local server: SMS login (a new number registers), password login and
 * its refusals, a lost password reset by phone and by email, the password changed, a phone and an
 * email bound.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The number shared by the tests that log in; each test starts a fresh server, so reusing it
     * between tests does no harm.
     */
    private static final String MOBILE = "13800138000";

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
    }

    @After
    public void tearDown() {
        TestAccounts.stopServer();
    }

    private static UserInfo me(android.content.Context context) {
        // Returns the stored user info for the current sns id; before any login is stored this can
        // be null, which is why a test waits for it.
        return UserInfoManager.getInstance(context).queryUserInfo(new ProcessPrefer().getSnsId());
    }

    @Test
    public void smsLoginOfANewNumberRegistersAndOpensTheProfileSupplement() throws Exception {
        LoginBySnsCodeActivity login = Robolectric.buildActivity(LoginBySnsCodeActivity.class).setup().get();
        // Asks the server for a code for a number it has not seen, then types that code on the
        // code screen; the next screen is the profile supplement, not the home page.
        InputSnsCodeActivity code = TestAccounts.askCode(login, MOBILE);
        TestAccounts.typeCode(code, MOBILE);
        Intent supplement = TestAccounts.started(com.dradenix.mjweather.setting.activity.SettingActivity.class);
        // The supplement is chosen by the intent's data, not by a separate activity.
        assertEquals("setting_person_info_supplement", supplement.getData().toString());
        assertTrue(AccountProvider.getInstance().isLogin());
        assertEquals(MOBILE, me(code).mobile);
        // the new user's profile reads the sex the server keeps as a number: not set
        View profile = Robolectric.buildActivity(com.dradenix.mjweather.setting.activity.SettingActivity.class, supplement)
                .setup().visible().get().getWindow().getDecorView();
        TestAccounts.await(() -> com.dradenix.mjweather.TestDetail.find(profile, code.getString(R.string.sex_unknow)) != null);
        // No number-conversion toast may appear, so the sex stored as a number must be read
        // without error.
        assertFalse(ShadowToast.showedToast(code.getString(com.dradenix.mvpframe.R.string.error_convert_number)));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndAnEmptyAccount() throws Exception {
        TestAccounts.logIn(MOBILE);
        // Gives the account a known password through the lost-password path, then logs out so the
        // login screen starts signed out.
        resetLostPassword(MOBILE, "secret1");
        AccountProvider.getInstance().logout(org.robolectric.RuntimeEnvironment.getApplication());

        LoginByUsernameActivity login = Robolectric.buildActivity(LoginByUsernameActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input_account)).setText("");
        ((EditText) login.findViewById(R.id.et_login_input_password)).setText("secret1");
        login.findViewById(R.id.tv_action_login).performClick();
        // An empty account is refused on the device, so the error is already there right after the
        // click.
        assertEquals(login.getString(R.string.account_null), text(login, R.id.tv_error_account));

        ((EditText) login.findViewById(R.id.et_login_input_account)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.et_login_input_password)).setText("wrong!");
        login.findViewById(R.id.tv_action_login).performClick();
        // A wrong password is refused by the server, so the error view is read only once it has
        // text.
        TestAccounts.await(() -> text(login, R.id.tv_error_password).length() > 0);
        assertEquals(login.getString(R.string.error_password), text(login, R.id.tv_error_password));
        // After the refusal no session is stored: the sns id is still empty.
        assertTrue(new ProcessPrefer().getSnsId().isEmpty());

        ((EditText) login.findViewById(R.id.et_login_input_password)).setText("secret1");
        login.findViewById(R.id.tv_action_login).performClick();
        // The good password logs in, and the stored user's account field is the mobile number.
        TestAccounts.await(() -> me(login) != null);
        assertEquals(MOBILE, me(login).account);
    }

    /** The lost-password path by phone: the code, then the new password; the result offers to log in. */
    private static void resetLostPassword(String mobile, String password) throws Exception {
        FindPassUsePhoneActivity find = Robolectric.buildActivity(FindPassUsePhoneActivity.class).setup().get();
        InputSnsCodeActivity code = TestAccounts.askCode(find, mobile);
        TestAccounts.typeCode(code, mobile);
        // The reset screen is built from the intent the code screen started, so it gets the extras
        // that screen passed on.
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class, TestAccounts.started(ResetPassActivity.class)).setup().get();
        ((EditText) reset.findViewById(R.id.et_input_pass)).setText(password);
        ((EditText) reset.findViewById(R.id.et_input_pass_again)).setText(password);
        reset.findViewById(R.id.tv_action).performClick();
        // The result screen must be started, and both the reset screen and the code screen must
        // finish, so back cannot return into the flow.
        TestAccounts.started(AccountResetPassResultActivity.class);
        assertTrue(reset.isFinishing());
        assertTrue(code.isFinishing());
    }

    @Test
    public void aLostPasswordIsResetByEmailOnlyForAnAccountWithThatEmail() throws Exception {
        TestAccounts.logIn(MOBILE);
        // Binds the email to the signed-in account first, since the reset mail is only sent for an
        // address an account has.
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_login_input)).setText("ann@example.org");
        bind.findViewById(R.id.tv_action).performClick();
        // The dialog appears once the bind is answered, and the find screen is opened only after
        // that.
        TestAccounts.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);

        FindPassUseEmailActivity find = Robolectric.buildActivity(FindPassUseEmailActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_login_input)).setText("nobody@example.org");
        find.findViewById(R.id.tv_action).performClick();
        TestAccounts.await(() -> text(find, R.id.tv_error_info).length() > 0);
        // An address no account has gets the not-exist error, and no mail is queued.
        assertEquals(find.getString(R.string.account_not_exist), text(find, R.id.tv_error_info));

        ((EditText) find.findViewById(R.id.et_login_input)).setText("ann@example.org");
        find.findViewById(R.id.tv_action).performClick();
        TestAccounts.await(() -> !LocalServer.resetMails().isEmpty());
        // The bound address is the first reset mail the server records.
        assertEquals("ann@example.org", LocalServer.resetMails().get(0));
    }

    @Test
    public void thePasswordIsChangedOnlyWithTheOldOne() throws Exception {
        TestAccounts.logIn(MOBILE);
        resetLostPassword(MOBILE, "secret1");
        ModifyPassActivity modify = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_login_input_old_password)).setText("secret1");
        ((EditText) modify.findViewById(R.id.et_input_pass)).setText("secret2");
        ((EditText) modify.findViewById(R.id.et_input_pass_again)).setText("secret3");
        modify.findViewById(R.id.tv_action).performClick();
        // Different new passwords are refused on the device, before the old one is sent.
        assertEquals(modify.getString(R.string.psw_difference), text(modify, R.id.tv_error_new_password_again));

        ((EditText) modify.findViewById(R.id.et_input_pass_again)).setText("secret2");
        modify.findViewById(R.id.tv_action).performClick();
        // The screen finishes only after the server accepts the old password, so the check waits
        // for that.
        TestAccounts.await(modify::isFinishing);
        assertTrue(modify.isFinishing());
    }

    @Test
    public void aPhoneIsBoundWithItsCode() throws Exception {
        TestAccounts.logIn(MOBILE);
        BindMobileActivity bind = Robolectric.buildActivity(BindMobileActivity.class).setup().get();
        // A second number, different from the login mobile, so binding really changes the
        // account's phone.
        InputSnsCodeActivity code = TestAccounts.askCode(bind, "13900139000");
        TestAccounts.typeCode(code, "13900139000");
        Intent result = TestAccounts.started(ResultForBindPhoneActivity.class);
        // Once the code is accepted, the code screen finishes and the result screen is started,
        // with the new number in its text.
        assertTrue(code.isFinishing());
        ResultForBindPhoneActivity shown = Robolectric.buildActivity(ResultForBindPhoneActivity.class, result).setup().get();
        assertTrue(text(shown, R.id.tv_point).contains("13900139000"));
        assertEquals("13900139000", me(code).mobile);
    }

    @Test
    public void anEmptyMobileIsRefusedBeforeAnyCodeIsSent() throws Exception {
        // Clears intents left over from earlier steps, so the null check below can only see a
        // start caused by this click.
        TestAccounts.clearStarted();
        LoginBySnsCodeActivity login = Robolectric.buildActivity(LoginBySnsCodeActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_input)).setText("");
        login.findViewById(R.id.tv_action).performClick();
        // An empty number gets the not-null toast, and no code screen is started.
        assertEquals(login.getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void theBoundEmailIsChanged() throws Exception {
        TestAccounts.logIn(MOBILE);
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_login_input)).setText("ann@example.org");
        bind.findViewById(R.id.tv_action).performClick();
        String me = new ProcessPrefer().getSnsId();
        // The change screen is opened only once the server's record has the email, so the old
        // address is really bound.
        TestAccounts.await(() -> LocalServer.user(me).has("email"));
        // The current email is passed as an extra, and the screen shows it in its hint text.
        Intent change = new Intent(bind, com.dradenix.mjweather.me.activity.UpdateEmailActivity.class).putExtra("email", "ann@example.org");
        com.dradenix.mjweather.me.activity.UpdateEmailActivity update =
                Robolectric.buildActivity(com.dradenix.mjweather.me.activity.UpdateEmailActivity.class, change).setup().get();
        assertTrue(text(update, R.id.tv_point).contains("ann@example.org"));
        ((EditText) update.findViewById(R.id.et_login_input)).setText("ann.lee@example.org");
        update.findViewById(R.id.tv_action).performClick();
        // The server's record must hold the new address, replacing the bound one.
        TestAccounts.await(() -> "ann.lee@example.org".equals(LocalServer.user(me).get("email").getAsString()));
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
