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

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.appwidget.TestWidgets;
import com.dradenix.appwidget.core.EWidgetSize;
import com.dradenix.appwidget.hotspot.AWCustomAction;
import com.dradenix.appwidget.hotspot.AWCustomAction.EActionTYPE;
import com.dradenix.appwidget.hotspot.AWHotspotConfig;
import com.dradenix.appwidget.hotspot.EHotspotPosition;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.push.PushClickTask;
import com.dradenix.push.PushType;
import com.dradenix.skinshop.entiy.SkinTagStore;
import com.dradenix.skinshop.util.SkinUtils;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.zteweather.CMojiWidget4x2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The skin shop's jobs as a user does them, against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a tall screen: the lists' items and a skin's comments all on it
public class SkinShopJobsTest {

    @Before
    public void setUp() throws Exception {
        TestShops.start();
    }

    @After
    public void tearDown() throws Exception {
        TestWidgets.settle();
        TestShops.stop();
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

    @Test
    public void aPaidSkinIsRefusedUnpaid() throws Exception {
        TestShops.logIn("Bo");
        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class).setup().visible().get();
        waitFor(() -> item(shop, "Night Owl") != null);
        tap(item(shop, "Night Owl").findViewById(R.id.skin_discovery_skin_button));
        SkinOrderBuyDialog order = Robolectric.buildActivity(SkinOrderBuyDialog.class, started(shop, SkinOrderBuyDialog.class)).setup().visible().get();
        // the order is made; pay it with Alipay, whose stand-in answers unpaid
        waitFor(() -> order.findViewById(R.id.skin_progress_buy).getVisibility() == View.GONE);
        tap(order.findViewById(R.id.skin_order_buy));
        waitFor(order::isFinishing);
        assertEquals(order.getString(com.dradenix.pay.R.string.pay_fail_tryagain), ShadowToast.getTextOfLatestToast());
        // the skin stays locked: not the user's, and the server lets no one apply it
        assertFalse(SkinTagStore.getInstance().containsTag("1002"));
        assertEquals(3, SkinUtils.requestSkinStatus("1002"));
    }

    /** Downloads Spring Leaf from the online list with its button; the button then applies it. */
    private static Button downloadSpringLeaf(SkinSelectorActivity shop) throws Exception {
        waitFor(() -> item(shop, "Spring Leaf") != null);
        Button button = item(shop, "Spring Leaf").findViewById(R.id.skin_discovery_skin_button);
        assertEquals(shop.getString(R.string.pay_free), button.getText().toString());
        tap(button);
        waitFor(() -> shop.getString(R.string.apply_btn).equals(button.getText().toString()));
        return button;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadAFreeSkinAndApplyItToTheWidget() throws Exception {
        TestWidgets.reset();
        TestWidgets.widgetCities(101);
        TestWidgets.place(CMojiWidget4x2.class, 1);
        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class).setup().visible().get();
        Button button = downloadSpringLeaf(shop);
        // installed: the package's files decrypted into the skin's folder
        assertTrue(new String(Files.readAllBytes(new File(SkinFolders.getSkinDir(shop, "1003"), "setting.xml").toPath()), "UTF-8").contains("Spring Leaf"));
        tap(button);
        waitFor(() -> shop.getString(R.string.skin_is_using).equals(button.getText().toString()));
        // the widget is drawn again with the skin's background
        File face = new File(shop.getFilesDir(), "face_42.png");
        waitFor(() -> {
            // a file still being written decodes to null
            Bitmap drawn = BitmapFactory.decodeFile(face.getPath());
            return drawn != null && drawn.getPixel(200, 100) == 0xFF43A047;
        });
        // and the widget's texts in white over it
        Bitmap drawn = BitmapFactory.decodeFile(face.getPath());
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == 0xFFFFFFFF));
    }

    @Test
    public void deleteADownloadedSkin() throws Exception {
        downloadSpringLeaf(Robolectric.buildActivity(SkinSelectorActivity.class).setup().visible().get());
        // the mine tab lists it; its page deletes it
        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class).setup().visible().get();
        tap(item(shop, shop.getString(R.string.skin_selector_local)));
        View mine = shop.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SkinLocalFragment).findFirst().get().getView();
        waitFor(() -> item(mine, "Spring Leaf", false) != null);
        tap(item(mine, "Spring Leaf", false));
        SkinDownloadDetailActivity detail = Robolectric.buildActivity(SkinDownloadDetailActivity.class, started(shop, SkinDownloadDetailActivity.class)).setup().visible().get();
        // the title bar's delete, then OK
        tap(((MJTitleBar) detail.findViewById(R.id.feed_back_title_bar)).getAction(0));
        tap(ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.buttonDefaultPositive));
        waitFor(detail::isFinishing);
        assertFalse(SkinFolders.getSkinCacheDir(detail, "1003").list().length > 0);
        assertFalse(SkinUtils.isSkinInstalled("1003"));
    }

    @Test
    public void setTheWidgetHotAreas() throws Exception {
        WidgetHotAreaSettingActivity hotAreas = Robolectric.buildActivity(WidgetHotAreaSettingActivity.class).setup().visible().get();
        // the 4x2 widget's upper left spot: from the clock to the next city
        // the app's four actions, then the phone's launcher apps (here this app alone)
        ListView apps = hotAreas.findViewById(R.id.listView_app);
        waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 5);
        tap(hotAreas.findViewById(R.id.radio_left_top));
        assertEquals("Clock", apps.getAdapter().getItem(apps.getCheckedItemPosition()));
        apps.performItemClick(apps.getChildAt(3), 3, 3);
        assertEquals("Next city", ((TextView) hotAreas.findViewById(R.id.text_left_top)).getText().toString());
        // the widget's hot spot now switches the city
        AWCustomAction action = new AWHotspotConfig().loadAction(EWidgetSize.ST_4x2, EHotspotPosition.LEFT);
        assertEquals(EActionTYPE.TYPE_EVENT, action.actionType);
        assertEquals("change", action.actionValue);
    }

    @Test
    public void aSkinPageWithoutItsSkinCloses() throws Exception {
        // opened without the skin (a push whose skin did not load): the page says so and closes
        ActivityController<SkinDetailActivity> page = Robolectric.buildActivity(SkinDetailActivity.class).create();
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    @Test
    public void aSkinPushOpensItsSkin() throws Exception {
        // the push's notification clicked: its rich content is on the skin shop's server
        Bundle bundle = new Bundle();
        bundle.putString("notifyication_file_url", "http://skinstore.example/skin/SkinPush?id=p1");
        new PushClickTask().execute(ThreadType.CPU_THREAD, new Intent().putExtra("push_type", PushType.LIFE_SKIN_ACTIVITY.getTag()).putExtra("bundle", bundle));
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SkinDetailActivity.class.getName(), open.getComponent().getClassName());
        SkinDetailActivity detail = Robolectric.buildActivity(SkinDetailActivity.class, open).setup().visible().get();
        assertTrue(shows(detail, "Spring Leaf"));
    }
}
