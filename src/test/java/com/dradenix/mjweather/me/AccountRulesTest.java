/*
 * Checks the input rules on three account screens: the mobile number on SMS login, the new
 * password and its confirmation on reset, and the email on the find-password screen. Each check
 * fills the fields, clicks the action and reads the error from a toast or an error view, with no
 * server started, so only the local rules are exercised. newPassword reuses one reset screen for
 * every case and returns the text of the chosen error view.
 */
package com.dradenix.mjweather.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.activity.FindPassUseEmailActivity;
import com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity;
import com.dradenix.mjweather.me.activity.ResetPassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input rules of the account screens, checked before anything is sent. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void aMobileNumberIsElevenDigitsOfAChineseMobile() {
        LoginBySnsCodeActivity login = Robolectric.buildActivity(LoginBySnsCodeActivity.class).setup().get();
        // Ten digits, eleven digits starting with 2, and twelve digits: each breaks one rule, and
        // each must give the same toast.
        for (String wrong : new String[]{"1380013800", "23800138000", "138001380001"}) {
            ((EditText) login.findViewById(R.id.et_login_input)).setText(wrong);
            login.findViewById(R.id.tv_action).performClick();
            // The wrong number is the assert's message, so a failure names which input got
            // through.
            assertEquals(wrong, login.getString(R.string.account_not_norm_phone_num), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aPasswordHasSixToSixteenCharactersTypedTwiceAlike() {
        ResetPassActivity reset = Robolectric.buildActivity(ResetPassActivity.class).setup().get();
        // Five characters is one under the minimum of six; seventeen is one over sixteen, and both
        // get the same length message.
        assertEquals(reset.getString(R.string.psd_min_length), newPassword(reset, "12345", "12345", R.id.tv_error_new_password));
        assertEquals(reset.getString(R.string.psd_min_length), newPassword(reset, "12345678901234567", "12345678901234567", R.id.tv_error_new_password));
        // An empty confirmation and a different one show their errors under the confirmation
        // field, not under the password.
        assertEquals(reset.getString(R.string.confim_password_null), newPassword(reset, "123456", "", R.id.tv_error_new_password_again));
        assertEquals(reset.getString(R.string.psw_difference), newPassword(reset, "123456", "1234567", R.id.tv_error_new_password_again));
        // Sixteen characters typed twice is the longest accepted case, so the confirmation error
        // stays empty.
        assertEquals("", newPassword(reset, "1234567890123456", "1234567890123456", R.id.tv_error_new_password_again));
    }

    /**
     * Both fields are overwritten on each call, so earlier values on the reused screen cannot leak
     * into the next case.
     */
    private static String newPassword(ResetPassActivity screen, String password, String again, int errorView) {
        ((EditText) screen.findViewById(R.id.et_input_pass)).setText(password);
        ((EditText) screen.findViewById(R.id.et_input_pass_again)).setText(again);
        screen.findViewById(R.id.tv_action).performClick();
        return ((TextView) screen.findViewById(errorView)).getText().toString();
    }

    @Test
    public void anEmailAddressIsCheckedBeforeTheMailIsAskedFor() {
        FindPassUseEmailActivity find = Robolectric.buildActivity(FindPassUseEmailActivity.class).setup().get();
        ((EditText) find.findViewById(R.id.et_login_input)).setText("ann@");
        find.findViewById(R.id.tv_action).performClick();
        // An address with nothing after the at sign is refused with the format message before any
        // mail is asked for.
        assertEquals(find.getString(R.string.account_mail_register_account_norm),
                ((TextView) find.findViewById(R.id.tv_error_info)).getText().toString());
    }
}
