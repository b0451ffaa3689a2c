package com.dradenix.skinshop;

import static com.dradenix.skinshop.TestShops.item;
import static com.dradenix.skinshop.TestShops.tap;
import static com.dradenix.skinshop.TestShops.texts;
import static com.dradenix.skinshop.TestShops.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dradenix.notify.TestWeather;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        Intent search = shadowOf(shop).getNextStartedActivity();
        assertEquals(SkinSearchActivity.class.getName(), search.getComponent().getClassName());
        SkinSearchActivity results = Robolectric.buildActivity(SkinSearchActivity.class, search).setup().visible().get();
        waitFor(() -> texts(results).contains("Spring Leaf"));
        assertFalse(texts(results).contains("Blue Sky"));
    }
}
