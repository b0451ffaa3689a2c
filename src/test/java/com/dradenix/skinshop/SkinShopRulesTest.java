/*
 * Checks the rules under the skin shop's jobs, with the local server started before each test and
 * stopped after it. Helpers build skin records by id, pay type and price, download a skin's zip
 * package from the server into its cache folder, and open Spring Leaf's detail page. The tests
 * cover how SkinUtils.getSkinState picks a button state and how installSkinFiles turns a cached
 * package into the skin's folder, decrypting new-engine packages and copying old ones. They check
 * that a paid order unlocks a skin on the phone and the server, and that the current skin is never
 * deleted or uninstalled while a lone package skin goes to the system's uninstall. A last test
 * shows copyDirectory reporting a blocked subfolder.
 */
package com.dradenix.skinshop;

import static com.dradenix.skinshop.TestShops.item;
import static com.dradenix.skinshop.TestShops.started;
import static com.dradenix.skinshop.TestShops.tap;
import static com.dradenix.skinshop.TestShops.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.localserver.LocalServer;
import com.dradenix.pay.PayTest;
import com.dradenix.skinshop.SkinBaseFragment.SkinState;
import com.dradenix.skinshop.entiy.SkinSDInfo;
import com.dradenix.skinshop.entiy.SkinTagStore;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.skinshop.util.SkinUtils;
import com.dradenix.titlebar.MJTitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The rules the skin shop's jobs rest on: a skin's state, its package's install, the paid order, deleting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SkinShopRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestShops.start();
    }

    @After
    public void tearDown() throws Exception {
        TestShops.stop();
    }

    /**
     * The state test shows what these fields mean: pay type "1" with a price above 0 is paid,
     * while pay type "0", or a price of 0, is free.
     */
    private static SkinSDInfo skin(String id, String payType, int price) {
        SkinSDInfo skin = new SkinSDInfo();
        skin.setId(id);
        skin.setPayType(payType);
        skin.setPrice(price);
        return skin;
    }

    /** The skin's package from the server, unpacked into its cache folder as the shop's download does. */
    private void unpack(String skinId) throws Exception {
        File cache = SkinFolders.getSkinCacheDir(app, skinId);
        // The host name becomes part of the path under the local server's base URL, so the package
        // is fetched from the local server.
        try (InputStream in = new URL(LocalServer.baseUrl() + "/skinstore.example/skin/SkinDownload?SkinID=" + skinId).openStream();
             ZipInputStream zip = new ZipInputStream(in)) {
            // Each entry is written straight into the cache folder under its own name; no parent
            // folders are made for it.
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                try (FileOutputStream out = new FileOutputStream(new File(cache, entry.getName()))) {
                    // transferTo copies only the current entry's bytes, because the zip stream
                    // ends at that entry's end until getNextEntry is called.
                    zip.transferTo(out);
                }
            }
        }
    }

    /** The detail page of the free skin Spring Leaf (1003), opened from the list of skins on the phone. */
    private SkinDownloadDetailActivity openSpringLeaf() {
        SkinSDInfo springLeaf = skin("1003", "0", 0);
        springLeaf.setName("Spring Leaf");
        // The page reads the skin record and its folder name, which is "skin" followed by the id,
        // the same form the installed list uses.
        Intent open = new Intent(app, SkinDownloadDetailActivity.class).putExtra("skinInfo", springLeaf).putExtra("dirPathName", "skin1003");
        return Robolectric.buildActivity(SkinDownloadDetailActivity.class, open).setup().visible().get();
    }

    @Test
    public void aSkinsStateNamesItsButton() {
        // The installed list holds folder names, so skin 1001 counts as installed through
        // "skin1001", and ORG through its dir path name.
        java.util.List<String> installed = Arrays.asList("ORG", "skin1001");
        // 1003 is current but missing from the list, and it still reads useing, so the current
        // skin is matched before installation.
        SkinShopPref.getInstance().setCurrentSkin("1003");
        assertEquals(SkinState.useing, SkinUtils.getSkinState(skin("1003", "0", 0), installed));
        assertEquals(SkinState.apply, SkinUtils.getSkinState(skin("1001", "0", 0), installed));
        SkinSDInfo org = skin("ORG", "0", 0);
        org.setDirPathName("ORG");
        assertEquals(SkinState.apply, SkinUtils.getSkinState(org, installed));
        SkinSDInfo loading = skin("1004", "0", 0);
        // The downloading flag outranks the free state; the same skin without the flag reads free.
        loading.setIsDownLoading(1);
        assertEquals(SkinState.downloading, SkinUtils.getSkinState(loading, installed));
        assertEquals(SkinState.free, SkinUtils.getSkinState(skin("1004", "0", 0), installed));
        // a paid skin: its price until bought, then a download; a paid type at no price is free
        assertEquals(SkinState.price, SkinUtils.getSkinState(skin("1002", "1", 300), installed));
        // Saving the tag marks 1002 as bought, so its state moves from price to download.
        SkinTagStore.getInstance().saveTag("1002");
        assertEquals(SkinState.download, SkinUtils.getSkinState(skin("1002", "1", 300), installed));
        assertEquals(SkinState.free, SkinUtils.getSkinState(skin("1005", "1", 0), installed));
    }

    @Test
    public void installDecryptsThePackageIntoTheSkinsFolder() throws Exception {
        unpack("1001");
        // Both the encrypted package here and the plain one below are expected to return 900.
        assertEquals(900, SkinUtils.installSkinFiles(app, "1001"));
        File dir = SkinFolders.getSkinDir(app, "1001");
        // verify.xml as it came; setting.xml and the pictures (lower case, .png dropped) decrypted
        assertArrayEquals(Files.readAllBytes(new File(SkinFolders.getSkinCacheDir(app, "1001"), "verify.xml").toPath()),
                Files.readAllBytes(new File(dir, "verify.xml").toPath()));
        assertTrue(new String(Files.readAllBytes(new File(dir, "setting.xml").toPath()), StandardCharsets.UTF_8)
                .contains("<SkinInformation Name=\"Blue Sky\""));
        // The picture's name is lower case and has no .png ending.
        byte[] background = Files.readAllBytes(new File(dir, "widget_4x2_bkg").toPath());
        // Bytes 1 to 3 of a PNG file's signature spell "PNG", so the background decrypted into a
        // real picture.
        assertEquals("PNG", new String(background, 1, 3, StandardCharsets.US_ASCII));
        assertTrue(SkinUtils.isSkinInstalled("1001"));

        // a skin of an engine before 6.1 is not encrypted: its files are copied as they are
        File old = SkinFolders.getSkinCacheDir(app, "7");
        // Engine version 5.0 is below 6.1, so this skin's files are copied unchanged.
        Files.write(new File(old, "verify.xml").toPath(), "<Skin><SkinInformation Name=\"Old\" SkinEngineVersion=\"5.0\"/></Skin>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(old, "setting.xml").toPath(), "<Skin/>".getBytes(StandardCharsets.UTF_8));
        assertEquals(900, SkinUtils.installSkinFiles(app, "7"));
        assertEquals("<Skin/>", new String(Files.readAllBytes(new File(SkinFolders.getSkinDir(app, "7"), "setting.xml").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    @Config(shadows = PayTest.PaidPayTask.class)
    public void aPaidOrderUnlocksTheSkin() throws Exception {
        // The login stores a mobile number, which the buy dialog needs.
        TestShops.logIn("Di");
        SkinSelectorActivity shop = Robolectric.buildActivity(SkinSelectorActivity.class).setup().visible().get();
        waitFor(() -> item(shop, "Night Owl") != null);
        tap(item(shop, "Night Owl").findViewById(R.id.skin_discovery_skin_button));
        SkinOrderBuyDialog order = Robolectric.buildActivity(SkinOrderBuyDialog.class, started(shop, SkinOrderBuyDialog.class)).setup().visible().get();
        // The progress bar goes away once the order has been made, and only then can the buy
        // button be used.
        waitFor(() -> order.findViewById(R.id.skin_progress_buy).getVisibility() == View.GONE);
        tap(order.findViewById(R.id.skin_order_buy));
        // paid: the skin is the user's, on the phone and on the server, which now lets it be applied
        waitFor(order::isFinishing);
        assertTrue(SkinTagStore.getInstance().containsTag("1002"));
        // The status call is repeated until the server answers 0, meaning the skin may be applied;
        // an unpaid skin gets 3.
        waitFor(() -> SkinUtils.requestSkinStatus("1002") == 0);
        assertEquals(SkinState.download, SkinUtils.getSkinState(skin("1002", "1", 300), SkinUtils.listSkinIds()));
    }

    @Test
    public void theSkinInUseIsNotDeleted() throws Exception {
        unpack("1003");
        SkinUtils.installSkinFiles(app, "1003");
        SkinShopPref.getInstance().setCurrentSkin("1003");
        SkinDownloadDetailActivity detail = openSpringLeaf();
        // Action 0 of the title bar is delete, and the dialog's positive button confirms it.
        tap(((MJTitleBar) detail.findViewById(R.id.feed_back_title_bar)).getAction(0));
        tap(ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.buttonDefaultPositive));
        // refused: the widgets show it
        assertEquals(detail.getString(R.string.skin_prompt_delete_using),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.content)).getText().toString());
        // The page stays open and the skin's files remain.
        assertFalse(detail.isFinishing());
        assertTrue(SkinUtils.isSkinInstalled("1003"));
    }

    @Test
    public void theSkinInUseFromAnInstalledPackageIsNotUninstalled() throws Exception {
        unpack("1003");
        SkinUtils.installSkinFiles(app, "1003");
        SkinShopPref.getInstance().setCurrentSkin("1003");
        // the skins came as packages installed on the phone, as the local list records them
        SkinShopPref.getInstance().setApks("com.mojichina.weather.skin1001,com.mojichina.weather.skin1003");
        SkinDownloadDetailActivity detail = openSpringLeaf();
        tap(((MJTitleBar) detail.findViewById(R.id.feed_back_title_bar)).getAction(0));
        // refused: the system's uninstall is not started, as the widgets show it
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals(detail.getString(R.string.skin_prompt_delete_using),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(com.dradenix.widget.R.id.content)).getText().toString());
    }

    @Test
    public void theOnlySkinFromAnInstalledPackageIsUninstalledByTheSystem() throws Exception {
        unpack("1003");
        SkinUtils.installSkinFiles(app, "1003");
        // the one skin that came as a package installed on the phone, as the local list records it
        SkinShopPref.getInstance().setApks("com.mojichina.weather.skin1003");
        SkinDownloadDetailActivity detail = openSpringLeaf();
        tap(((MJTitleBar) detail.findViewById(R.id.feed_back_title_bar)).getAction(0));
        // The delete intent's data carries the package name in its scheme-specific part, which the
        // next check reads.
        Intent uninstall = shadowOf(detail).getNextStartedActivity();
        assertNotNull(uninstall);
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("com.mojichina.weather.skin1003", uninstall.getData().getSchemeSpecificPart());
    }

    @Test
    public void copyDirectoryReportsAFailedSubfolder() throws Exception {
        File src = java.nio.file.Files.createTempDirectory("skinsrc").toFile();
        File dest = java.nio.file.Files.createTempDirectory("skindest").toFile();
        new File(src, "sub").mkdirs();
        new FileOutputStream(new File(src, "sub/a.png")).close();
        // A plain file named sub in the destination blocks making that folder, so copyDirectory
        // returns false.
        new FileOutputStream(new File(dest, "sub")).close(); // a file where the subfolder goes
        assertFalse(com.dradenix.skinshop.util.SkinShopUtils.copyDirectory(src, dest));
    }
}
