/*
 * Drives the assistant shop's screens through Robolectric against the local test server started
 * before each test and stopped after. A background clock thread keeps the shadow clock running so
 * animated views can finish their frames. The first two tests read the shop's private tab adapter
 * through reflection to reach the avatar and voice pages. The deletion test registers itself on
 * EventBus to hold a background deleter at its first event while the list is edited again. The
 * last four call the voice task's unzip directly on packs built in memory and written to a temp
 * folder.
 */
package com.dradenix.mjweather.assshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.http.xm.data.enumdata.AVATAR_STATUS;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.activity.AvatarDialogActivity;
import com.dradenix.mjweather.assshop.avatar2.OfficialAvatarFragment;
import com.dradenix.mjweather.assshop.avatar2.StarAvatarFragment;
import com.dradenix.mjweather.assshop.db.AvatarDao;
import com.dradenix.mjweather.assshop.model.AvatarSlot;
import com.dradenix.mjweather.assshop.pager.FragmentTabAdapter;
import com.dradenix.mjweather.assshop.voice.AssistShopSettingSubActivity;
import com.dradenix.mjweather.assshop.voice.download.VoiceZipDownloadTask;
import com.dradenix.mjweather.assshop.voice.modle.VoiceSettings;
import com.dradenix.mjweather.weather.avatar.AvatarUtils;
import com.dradenix.notify.TestWeather;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import java.lang.reflect.Field;

/**
 * The assistant shop against the local server: its pages, an avatar's dialog (its trial clip,
 * its download and its use).
 */
@RunWith(RobolectricTestRunner.class)
public class AssistShopTest {

    /** The device's clock goes on while the main thread works (the pull-to-refresh header animates frame by frame). */
    private Thread clock;

    @Before
    public void setUp() throws Exception {
        TestWeather.startServer();
        // Each pass moves the shadow clock 16 ms ahead and then sleeps about 4 ms, so device time
        // runs roughly four times faster than real time.
        clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    Thread.sleep(4);
                } catch (InterruptedException e) {
                    // Interrupting the thread during the sleep ends it here; an interrupt that
                    // arrives between sleeps is caught by the loop condition instead.
                    return;
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if the interrupt in tearDown is missed.
        clock.setDaemon(true);
        clock.start();
    }

    @After
    public void tearDown() {
        // The clock is stopped before the server so that no further frames are driven once the
        // server is gone.
        clock.interrupt();
        TestWeather.stopServer();
    }

    /**
     * The adapter is private to the activity, so it is read by reflection; this throws
     * NoSuchFieldException if the field is renamed.
     */
    private static FragmentTabAdapter tabs(AssistShopActivity shop) throws Exception {
        Field f = AssistShopActivity.class.getDeclaredField("tabAdapter");
        f.setAccessible(true);
        return (FragmentTabAdapter) f.get(shop);
    }

    private static OfficialAvatarFragment officialTab(AssistShopActivity shop) throws Exception {
        FragmentTabAdapter tabs = tabs(shop);
        // The first page is created and filled asynchronously, so this waits until it exists and
        // holds at least one avatar.
        TestWeather.await(() -> {
            OfficialAvatarFragment tab = (OfficialAvatarFragment) tabs.getExistingFragment(0);
            return tab != null && tab.avatarList.size() > 0;
        });
        // The fragment is fetched again because the one seen inside the lambda cannot be passed
        // out of it.
        return (OfficialAvatarFragment) tabs.getExistingFragment(0);
    }

    @Test
    public void theTabsListTheirAvatarsAndTheVoices() throws Exception {
        AssistShopActivity shop = Robolectric.buildActivity(AssistShopActivity.class).setup().visible().get();
        OfficialAvatarFragment official = officialTab(shop);
        // The server lists four official avatars, and the grid on the same page shows one cell for
        // each of them.
        assertEquals(4, official.avatarList.size());
        assertEquals("Sunny", official.avatarList.get(1).name);
        assertEquals(4, ((GridView) official.getView().findViewById(R.id.gv_voice_shop)).getAdapter().getCount());

        ((ViewPager) shop.findViewById(R.id.vp_avatar_shop)).setCurrentItem(1);
        FragmentTabAdapter tabs = tabs(shop);
        // The star page is created only once the pager reaches it, so its list is awaited in the
        // same way as the official one.
        TestWeather.await(() -> {
            StarAvatarFragment tab = (StarAvatarFragment) tabs.getExistingFragment(1);
            return tab != null && tab.avatarList.size() > 0;
        });
        StarAvatarFragment star = (StarAvatarFragment) tabs.getExistingFragment(1);
        assertEquals(2, star.avatarList.size());
        assertEquals("Captain Cloud", star.avatarList.get(0).name);
        assertTrue(((ListView) star.getView().findViewById(R.id.lv_star)).getAdapter().getCount() >= 2);

        // the third page, the voices (a swipe away: no tab names it)
        ((ViewPager) shop.findViewById(R.id.vp_avatar_shop)).setCurrentItem(2);
        // The voice grid fills from the server, so the check waits for its count of 3 rather than
        // just for the page to exist.
        TestWeather.await(() -> tabs.getExistingFragment(2) != null && tabs.getExistingFragment(2).getView() != null
                && ((GridView) tabs.getExistingFragment(2).getView().findViewById(R.id.gv_voice_shop)).getCount() == 3);
        assertEquals(3, ((GridView) tabs.getExistingFragment(2).getView().findViewById(R.id.gv_voice_shop)).getCount());
    }

    @Test
    public void anAvatarIsTriedDownloadedAndUsed() throws Exception {
        AssistShopActivity shop = Robolectric.buildActivity(AssistShopActivity.class).setup().visible().get();
        OfficialAvatarFragment official = officialTab(shop);
        official.openAvatarDialog(official.avatarList.get(1));
        // Robolectric records a started activity without launching it, so the intent is taken from
        // the shadow and built by hand with the same extras.
        Intent open = shadowOf(shop).getNextStartedActivity();
        AvatarDialogActivity dialog = Robolectric.buildActivity(AvatarDialogActivity.class, open).setup().visible().get();
        // This is the copy deserialised from the extras, used only for its id, prefix and voice id
        // in the file checks below.
        AvatarInfo sunny = (AvatarInfo) open.getBundleExtra("avatar_dialog_data").getSerializable("avatar_dialog_data");
        assertEquals("Sunny", ((TextView) dialog.findViewById(R.id.tv_avatar_dialog_name)).getText().toString());
        Field info = AvatarDialogActivity.class.getDeclaredField("avatarInfo");
        info.setAccessible(true);
        // The dialog's own object is read by reflection because its stat and status fields change
        // on that instance as the clip and the download progress.
        AvatarInfo shown = (AvatarInfo) info.get(dialog);
        // the trial clip comes down when the dialog opens
        TestWeather.await(() -> shown.getStat().isTrailMP3Cached());
        assertTrue(shown.getStat().isTrailMP3Cached());

        // a phone with its storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is marked as mounted first, because this click starts the download.
        dialog.findViewById(R.id.ll_avatar_downlad).performClick();
        // download, unzip, cutting the parts and the voice pack: up to 40 s on a busy machine
        for (int i = 0; i < 4 && shown.status != AVATAR_STATUS.AVATAR_STATE_AVAILABLE; i++) {
            // The wait is entered again, at most four times in all, and the loop ends as soon as
            // the status reads available.
            TestWeather.await(() -> shown.status == AVATAR_STATUS.AVATAR_STATE_AVAILABLE);
        }
        assertEquals(AVATAR_STATUS.AVATAR_STATE_AVAILABLE, shown.status);
        // Both the avatar's files, found by id and prefix, and its voice must be on disk, not just
        // the status flag.
        assertFalse(AvatarUtils.isAvatarMissing(sunny.id, sunny.prefix));
        assertTrue(AvatarUtils.isVoiceReady(sunny.voiceId));

        // the downloaded avatar offers Use, and once used reads In use
        TextView use = dialog.findViewById(R.id.tv_avatar_download);
        assertTrue(use.isShown());
        assertEquals("Use", use.getText().toString());
        // The same button is clicked again, now as Use, and its text changes in place to In use.
        use.performClick();
        assertTrue(use.isShown());
        assertEquals("In use", use.getText().toString());
        // After use, the current avatar type, the avatar name and the voice in use all read 11.
        assertEquals(11, AvatarUtils.getCurrentAvatarType());
        assertEquals("11", AvatarUtils.getCurrentAvatarName());
        assertEquals(11, new VoiceSettings().getUsingVoiceId());
    }

    /**
     * Released by the first background deleter once it posts its event, which tells the test that
     * a deletion is under way.
     */
    private final CountDownLatch deleting = new CountDownLatch(1);
    /**
     * Held by the test until the list has been edited a second time; each background deleter waits
     * on it.
     */
    private final CountDownLatch goOn = new CountDownLatch(1);
    /**
     * Thread-safe lists, because they are written from the deleter threads and read from the test
     * thread.
     */
    private final List<Thread> deleters = new CopyOnWriteArrayList<>();
    private final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    /** Holds each thread that deletes avatars at its first avatar until goOn. */
    @Subscribe
    public void onAvatarDeleted(AvatarSlot slot) throws InterruptedException {
        // Events posted on the main thread are ignored; only a deleter running off the main looper
        // is recorded and held.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            deleters.add(Thread.currentThread());
            // An exception thrown later on this thread is collected here instead of vanishing, so
            // the test can assert that there were none.
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
            deleting.countDown();
            // This blocks the deleter inside the event delivery, so its deletion stays unfinished
            // while the test edits the list again.
            goOn.await();
        }
    }

    @Test
    public void anAvatarDeletedWhileTheLastDeletionsAreStillRunningIsDeletedWithTheNext() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Two avatars, 21 and 22, are stored in the database, each with a folder and a default
        // image, so the settings screen lists both.
        for (int id = 21; id <= 22; id++) {
            AvatarInfo avatar = new AvatarInfo();
            avatar.id = id;
            avatar.prefix = String.valueOf(id);
            avatar.name = "Avatar " + id;
            new AvatarDao().saveAvatar(avatar);
            new File(AvatarUtils.baseDir + "avatar" + id).mkdirs();
            new File(AvatarUtils.baseDir + "avatar" + id + "/avatarDefault_" + id + ".png").createNewFile();
        }
        AssistShopSettingSubActivity screen = Robolectric.buildActivity(AssistShopSettingSubActivity.class,
                new Intent().putExtra("setting_type", "AVATAR")).setup().visible().get();
        ListView list = screen.findViewById(R.id.lv_avatar_list);
        // The list loads in the background; registration follows only after it is loaded, so setup
        // does not trigger the handler.
        TestWeather.await(() -> list.getAdapter().getCount() == 2);
        EventBus.getDefault().register(this);
        // a long press edits the list, one avatar is deleted, and a long press commits it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // getView builds a fresh view for the first row, and clicking its delete button marks that
        // avatar for deletion.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_delete_button).performClick();
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // This waits up to 10 s for the first deleter to reach its event; its boolean result is
        // not checked.
        deleting.await(10, TimeUnit.SECONDS);
        // while that runs, the list is edited again and the other avatar deleted
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_delete_button).performClick();
        // Releasing the latch lets every held deleter finish; joining them afterwards makes sure
        // that all have ended before crashes is read.
        goOn.countDown();
        for (Thread deleter : deleters) {
            deleter.join();
        }
        EventBus.getDefault().unregister(this);
        // An empty list means that no held deleter threw while the second edit was made.
        assertEquals(List.of(), crashes);
        // A third commit has to take the second avatar too, since it was marked while the first
        // deletion was still running.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // the next commit deletes the other avatar too
        TestWeather.await(() -> new AvatarDao().getAvatarByPrefix("21") == null && new AvatarDao().getAvatarByPrefix("22") == null);
        assertEquals(null, new AvatarDao().getAvatarByPrefix("21"));
        assertEquals(null, new AvatarDao().getAvatarByPrefix("22"));
    }

    /** A voice pack as the shop's server zips it: a clip of 4000 bytes for each name, a folder for a name ending in /. */
    private static byte[] voicePack(String... names) throws Exception {
        // Entries use ZipOutputStream's default method, deflate, so the clips' sizes are written
        // after their data rather than in their headers.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    // 4000 zero bytes stand for each clip's content; entries ending in / are
                    // folder entries and get no data.
                    zip.write(new byte[4000]);
                }
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The pack downloaded as voice.zip into a new voice folder; the folder's path ends in /, as the task takes it. */
    private static String downloaded(byte[] pack) throws Exception {
        // The temp folder lies under the application's files folder, and its path gets a trailing
        // / because the task joins names straight onto it.
        String dir = Files.createTempDirectory(RuntimeEnvironment.getApplication().getFilesDir().toPath(), "voice") + "/";
        Files.write(new File(dir, "voice.zip").toPath(), pack);
        return dir;
    }

    @Test
    public void aVoicePackCutShortInItsSecondClipIsNotUnpacked() throws Exception {
        byte[] pack = voicePack("sunny.mp3", "rain.mp3");
        // The search starts at offset 4, past the first entry's own signature at 0, and stops at
        // the next local header signature PK 03 04, where the second clip begins.
        int second = 4;
        while (pack[second] != 'P' || pack[second + 1] != 'K' || pack[second + 2] != 3 || pack[second + 3] != 4) {
            second++;
        }
        // the download broke off in the second clip's header, 3 bytes into its name
        String dir = downloaded(Arrays.copyOf(pack, second + 33));
        // The third argument is the length of the download, here the cut length, and unzip must
        // report failure rather than a partly unpacked pack.
        assertFalse(new VoiceZipDownloadTask("", dir, "voice.zip").unzip(dir + "voice.zip", dir, second + 33));
    }

    @Test
    public void aVoicePackWhoseClipCannotBeWrittenIsNotUnpacked() throws Exception {
        // the clip's folder has no entry of its own in the pack, so the clip's file cannot be written
        String dir = downloaded(voicePack("clips/sunny.mp3"));
        // The pack holds only clips/sunny.mp3, with no clips/ entry before it, so unzip has to
        // report false.
        assertFalse(new VoiceZipDownloadTask("", dir, "voice.zip").unzip(dir + "voice.zip", dir, 4000));
    }

    @Test
    public void aVoicePackWithAFolderIsUnpackedAgainOverItsEarlierCopy() throws Exception {
        String dir = downloaded(voicePack("clips/", "clips/sunny.mp3"));
        VoiceZipDownloadTask task = new VoiceZipDownloadTask("", dir, "voice.zip");
        // The first unzip creates clips/ from its own entry and writes the clip into it.
        assertTrue(task.unzip(dir + "voice.zip", dir, 4000));
        // the voice downloaded again (the shop unpacks it into the same folder): its folder is there from the first time
        assertTrue(task.unzip(dir + "voice.zip", dir, 4000));
        // The clip's full 4000 bytes after the second unzip show that it was rewritten completely,
        // not cut short.
        assertEquals(4000, new File(dir, "clips/sunny.mp3").length());
    }

    @Test
    public void aVoicePackOfUnknownLengthShowsItsUnpackingInTheSecondHalf() throws Exception {
        // clips stored with their sizes in their headers, as zip tools write them
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CRC32 crc = new CRC32();
        crc.update(new byte[4000]);
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A STORED entry needs its size and CRC before putNextEntry, otherwise ZipOutputStream
            // throws; both clips are zeros, so they share one CRC.
            zip.setMethod(ZipOutputStream.STORED);
            for (String name : new String[] {"sunny.mp3", "rain.mp3"}) {
                ZipEntry clip = new ZipEntry(name);
                clip.setSize(4000);
                clip.setCrc(crc.getValue());
                zip.putNextEntry(clip);
                zip.write(new byte[4000]);
                zip.closeEntry();
            }
        }
        String dir = downloaded(bytes.toByteArray());
        List<Integer> progress = new CopyOnWriteArrayList<>();
        // onProgressUpdate is overridden to record each value the task publishes instead of
        // updating a view.
        VoiceZipDownloadTask task = new VoiceZipDownloadTask("", dir, "voice.zip") {
            @Override
            protected void onProgressUpdate(Integer... values) {
                progress.add(values[0]);
            }
        };
        // the server sent no length, so the download's length is -1
        assertTrue(task.unzip(dir + "voice.zip", dir, -1));
        // Idling the main looper runs whatever is posted to it, so every published progress value
        // is recorded before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // With a length of -1, each of the two clips is expected to report 50.
        assertEquals(List.of(50, 50), progress);
    }
}
