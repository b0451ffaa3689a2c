/*
 * Checks three app store rules under Robolectric on a tall screen. The first is the install state
 * AppUtils.checkVersionStatus reports while the shadowed package manager installs, replaces and
 * removes one package. The second is the chain of checks the detail screen makes before it sends a
 * comment, and the third is that the banner pager keeps a height set on it. The helper system
 * changes the package manager first and then hands the matching package broadcast straight to the
 * store's receiver. Every test runs between TestShops.start and TestShops.stop.
 */
package com.dradenix.mjappstore;

import static com.dradenix.skinshop.TestShops.shows;
import static com.dradenix.skinshop.TestShops.tap;
import static com.dradenix.skinshop.TestShops.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.EditText;

import com.dradenix.mjappstore.activity.AppStoreDetailActivity;
import com.dradenix.mjappstore.activity.AppStoreSelectorActivity;
import com.dradenix.mjappstore.engine.AppUtils;
import com.dradenix.mjappstore.receiver.AppStorePackageReceiver;
import com.dradenix.skinshop.TestShops;
import com.dradenix.viewpager.CycleSlipViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The rules the app store's jobs rest on: an app's install state, who may comment and what, the banner's height. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class AppStoreRulesTest {
    /**
     * The one application every test shares; system changes its package manager, and the
     * activities built here run inside it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestShops.start();
    }

    @After
    public void tearDown() throws Exception {
        TestShops.stop();
    }

    /** The phone installs (or replaces) the package at this version, or removes it (0), and says so. */
    private void system(String action, int versionCode) {
        // A version of 0 means removal, so one helper covers ADDED, REPLACED and REMOVED: the
        // package is deleted instead of installed.
        if (versionCode == 0) {
            shadowOf(app.getPackageManager()).deletePackage("com.example.store.metro");
        } else {
            // Installing a PackageInfo with the same package name again takes the place of the
            // earlier one, so afterwards the store reads the version given last.
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.store.metro";
            info.versionCode = versionCode;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // to the store's receiver by name: Robolectric keeps no data scheme of a manifest receiver's filter
        app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.store.metro")).setClass(app, AppStorePackageReceiver.class));
        // Idling the main looper runs the queued broadcast, so the receiver has handled the change
        // before the next assertion reads the state.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theInstalledVersionDecidesAnAppsState() {
        // 2 not installed, 3 an older version installed (an update), 1 installed; the package broadcasts keep it current
        assertEquals(2, AppUtils.checkVersionStatus(app, "com.example.store.metro", 7));
        // Version 6 installed against the store's 7 is older, so the state becomes 3, an update.
        system(Intent.ACTION_PACKAGE_ADDED, 6);
        assertEquals(3, AppUtils.checkVersionStatus(app, "com.example.store.metro", 7));
        // Replaced by 7, equal to the store's version, so the state is 1, installed.
        system(Intent.ACTION_PACKAGE_REPLACED, 7);
        assertEquals(1, AppUtils.checkVersionStatus(app, "com.example.store.metro", 7));
        // The package is removed, so the state falls back to 2, as at the start.
        system(Intent.ACTION_PACKAGE_REMOVED, 0);
        assertEquals(2, AppUtils.checkVersionStatus(app, "com.example.store.metro", 7));
    }

    @Test
    public void aCommentNeedsAUserTheAppAndAShortText() throws Exception {
        Intent open = new Intent(app, AppStoreDetailActivity.class).putExtra("appid", "202").putExtra("appName", "Metro Map");
        // setup().visible() runs create, start and resume and attaches the window, so views report
        // isShown and taps reach them.
        ActivityController<AppStoreDetailActivity> screen = Robolectric.buildActivity(AppStoreDetailActivity.class, open).setup().visible();
        AppStoreDetailActivity detail = screen.get();
        // The detail loads from the server off the main thread; the comment box is used only once
        // the description shows.
        waitFor(() -> shows(detail, "Every metro line"));
        EditText text = detail.findViewById(R.id.appstore_detail_edit_comment);
        // no user: the login
        text.setText("Good");
        tap(detail.findViewById(R.id.appstore_detail_send_comment_btn));
        // "Good" is a valid text, so the login screen opening proves the user check comes before
        // any text check.
        assertEquals("com.dradenix.mjweather.me.activity.LoginBySnsCodeActivity", shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // a user without the app
        TestShops.logIn("Ed");
        tap(detail.findViewById(R.id.appstore_detail_send_comment_btn));
        assertEquals(detail.getString(R.string.skin_prompt_not_comment), ShadowToast.getTextOfLatestToast());
        // with it: no empty text, at most 100 characters
        system(Intent.ACTION_PACKAGE_ADDED, 7);
        // Pausing and resuming after the package appeared gives the screen the resume it would get
        // coming back from the installer; the checks below run with the app installed.
        screen.pause().resume(); // back from the installer
        // Text made only of spaces is expected to give the no-content prompt, not the length one.
        text.setText("  ");
        tap(detail.findViewById(R.id.appstore_detail_send_comment_btn));
        assertEquals(detail.getString(R.string.skin_prompt_no_comment_content), ShadowToast.getTextOfLatestToast());
        // new char[101] holds 101 NUL characters, and replace turns them into 101 'a's, one over
        // the limit of 100.
        text.setText(new String(new char[101]).replace('\0', 'a'));
        tap(detail.findViewById(R.id.appstore_detail_send_comment_btn));
        assertEquals(detail.getString(R.string.skin_prompt_commentStr_limit), ShadowToast.getTextOfLatestToast());
        // Exactly 100 letters pass, and the comment then shows on the screen, found here by its
        // first ten letters.
        text.setText(new String(new char[100]).replace('\0', 'a'));
        tap(detail.findViewById(R.id.appstore_detail_send_comment_btn));
        waitFor(() -> shows(detail, "aaaaaaaaaa"));
    }

    @Test
    public void theBannerPagerTakesANewHeightAtOnce() throws Exception {
        AppStoreSelectorActivity store = Robolectric.buildActivity(AppStoreSelectorActivity.class).setup().visible().get();
        waitFor(() -> shows(store, "Umbrella Alarm"));
        CycleSlipViewPager banner = store.findViewById(R.id.banner_viewpager);
        // A non-zero adapter count means the banners have arrived, so the pager has something to
        // size.
        waitFor(() -> banner.getAdapter().getCount() > 0);
        // Lets any pending layout finish, so the height read next is the one loadBanners left.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // the height that loadBanners gives the shown pager from its first banner, here alone
        int height = banner.getHeight() + 50;
        banner.setHeight(height);
        // The idle runs the layout pass the new height asks for, so the assertion checks the
        // height after layout and not just a stored field.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(height, banner.getHeight());
    }
}
