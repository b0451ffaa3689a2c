package com.dradenix.skinshop;

import static com.dradenix.skinshop.TestShops.item;
import static com.dradenix.skinshop.TestShops.shows;
import static com.dradenix.skinshop.TestShops.started;
import static com.dradenix.skinshop.TestShops.tap;
import static com.dradenix.skinshop.TestShops.texts;
import static com.dradenix.skinshop.TestShops.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.notify.TestWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The skin shop's jobs as a user does them, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SkinShopJobsTest {

    @Before
    public void setUp() throws Exception {
        TestShops.start();
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

    @Test
    public void browseAndSearchSkins() throws Exception {
        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class).setup().visible().get();
        // on Wi-Fi the shop opens on the online skins, newest first
        waitFor(() -> texts(shop).containsAll(Arrays.asList("Sunset", "Night Owl", "Blue Sky", "Spring Leaf")));
        // the discover tab's search
        ((EditText) shop.findViewById(R.id.search_edittext)).setText("leaf");
        tap(shop.findViewById(R.id.search_button));
        SkinSearchActivity results = Robolectric.buildActivity(SkinSearchActivity.class, started(shop, SkinSearchActivity.class)).setup().visible().get();
        waitFor(() -> texts(results).contains("Spring Leaf"));
        assertFalse(texts(results).contains("Blue Sky"));
    }

    @Test
    @Config(qualifiers = "h1600dp") // a screen tall enough to show the comments under the skin
    public void openASkinDownloadItAndPostAComment() throws Exception {
        TestShops.logIn("Ann");
        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class).setup().visible().get();
        waitFor(() -> item(shop, "Blue Sky") != null);
        tap(item(shop, "Blue Sky"));
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class, started(shop, SkinDetailActivity.class)).setup().visible().get();
        // the skin with its comments
        waitFor(() -> shows(detail, "Mei : Clean and easy to read"));
        // a comment is for those who have the skin: download it
        tap(detail.findViewById(R.id.skin_detail_download));
        waitFor(() -> new File(SkinFolders.getSkinCacheDir(detail, "1001"), "setting.xml").exists()
                && detail.findViewById(R.id.skin_detail_download).isShown());
        tap(detail.findViewById(R.id.skin_detail_loginbtn));
        ((EditText) detail.findViewById(R.id.skin_detail_edit_comment)).setText("Calm and clear");
        tap(detail.findViewById(R.id.skin_detail_send_comment_btn));
        waitFor(() -> detail.getString(R.string.toast_send_comment_ok).equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> shows(detail, " : Calm and clear"));
    }
}
