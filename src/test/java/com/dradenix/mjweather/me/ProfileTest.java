/*
 * Robolectric tests of the profile and account settings pages. Each page is a SettingActivity, and
 * the Uri in the intent's data selects which page it shows. A user is logged in by SMS before each
 * test. The helpers find a preference row in the fragment held in fl_container and call its click
 * listener directly. Results are checked on the local server by reading the logged-in user's
 * record, keyed by the snsId from ProcessPrefer.
 */
package com.dradenix.mjweather.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.preference.PreferenceFragment;

import com.dradenix.account.session.AccountProvider;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.content.InputDialog;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjweather.setting.activity.SettingActivity;
import com.dradenix.notify.TestWeather;
import com.dradenix.photo.PhotoActivity;
import com.dradenix.settingpreference.pref.MJPreferenceWithValue;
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

/** The profile page (setting_person_info_detail): a field edited, a new avatar; logging out from the account page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
        TestAccounts.logIn("13800138000");
    }

    @After
    public void tearDown() {
        TestAccounts.stopServer();
    }

    /**
     * The Uri string selects the page, for example setting_person_info_detail or
     * setting_item_account_manage.
     */
    private static SettingActivity open(String uri) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), SettingActivity.class);
        intent.setData(android.net.Uri.parse(uri));
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static MJPreferenceWithValue row(SettingActivity page, String key) {
        PreferenceFragment fragment = (PreferenceFragment) page.getFragmentManager().findFragmentById(com.dradenix.mjweather.R.id.fl_container);
        // The cast expects the row under that key to be an MJPreferenceWithValue, the row type
        // that shows a value.
        return (MJPreferenceWithValue) fragment.findPreference(key);
    }

    private static void click(SettingActivity page, String key) {
        MJPreferenceWithValue row = row(page, key);
        // Calls the row's click listener directly, so the preference list never needs to be laid
        // out.
        row.getOnPreferenceClickListener().onPreferenceClick(row);
    }

    private static String server(String field) {
        // Returns null when the user's record lacks the field, so await conditions can test it
        // without a NullPointerException.
        com.google.gson.JsonElement value = LocalServer.user(new ProcessPrefer().getSnsId()).get(field);
        return value == null ? null : value.getAsString();
    }

    @Test
    public void theNickTypedIsSavedOnTheServerAndShown() throws Exception {
        SettingActivity page = open("setting_person_info_detail");
        click(page, "pref_key_setting_account_nick");
        // The nick row opens an MJDialog whose InputDialog style holds the text field.
        MJDialog dialog = (MJDialog) ShadowDialog.getLatestDialog();
        ((InputDialog) dialog.getDialogStyle()).getInputView().setText("Ann");
        // The positive button sends the typed nick.
        dialog.findViewById(com.dradenix.widget.R.id.buttonDefaultPositive).performClick();
        // The nick is first awaited on the server, then on the row, which shows the saved value.
        TestAccounts.await(() -> "Ann".equals(server("nick")));
        TestAccounts.await(() -> "Ann".equals(String.valueOf(row(page, "pref_key_setting_account_nick").getValue())));
    }

    @Test
    public void thePhotoTakenIsUploadedAsTheAvatar() throws Exception {
        SettingActivity page = open("setting_person_info_detail");
        click(page, "pref_key_setting_account_head");
        // The avatar row starts PhotoActivity; its intent is kept so the result can be delivered
        // against it.
        Intent camera = TestAccounts.started(PhotoActivity.class);
        // the photo picker writes the cropped picture where it was asked to
        File face = new File(page.getCacheDir(), "face.jpg");
        // Writes an 8 by 8 JPEG to face.jpg in the cache directory, the file the page expects the
        // photo picker to leave.
        try (FileOutputStream out = new FileOutputStream(face)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returns RESULT_OK to the page for the PhotoActivity request, which sets off the avatar
        // upload.
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent());
        // The null check comes first because server() returns null until a face field is stored.
        TestAccounts.await(() -> server("face") != null && server("face").contains("sns_user_face"));
    }

    @Test
    public void loggingOutFromTheAccountPageEndsTheSession() throws Exception {
        SettingActivity page = open("setting_item_account_manage");
        PreferenceFragment fragment = (PreferenceFragment) page.getFragmentManager().findFragmentById(com.dradenix.mjweather.R.id.fl_container);
        android.preference.Preference logout = fragment.findPreference("pref_key_setting_account_logout");
        // The logout row's listener is called directly and should bring up a confirmation dialog.
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);
        // Confirming with the positive button ends the session.
        ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.buttonDefaultPositive).performClick();
        TestAccounts.await(() -> !AccountProvider.getInstance().isLogin());
        assertFalse(AccountProvider.getInstance().isLogin());
        // Logging out also empties the stored snsId.
        assertTrue(new ProcessPrefer().getSnsId().isEmpty());
        assertEquals(null, AccountProvider.getInstance().getUserInfo());
    }
}
