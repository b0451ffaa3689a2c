/*
 * Robolectric tests for several live view rules, each against the test application context:
 * relative-time text, draft storage and updates, stripping campaign tags from draft text, comment
 * ad rows in the list adapter, photo compression when memory is short, and the connectivity
 * receiver's handling of drafts. The draft tests go through the same DraftDao singleton. The
 * memory-starved BitmapFactory shadow is installed only for the compression test through its
 * @Config.
 */
package com.dradenix.mjliewview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.dradenix.http.ugc.bean.GetCommentResp;
import com.dradenix.mjliewview.Common.CommonUtils;
import com.dradenix.mjliewview.Common.PictureCompressor;
import com.dradenix.mjliewview.adapter.CommentListAdapter;
import com.dradenix.mjliewview.activity.PhotoShareEditActivity;
import com.dradenix.mjliewview.data.DraftMsg;
import com.dradenix.mjliewview.db.DraftDao;
import com.dradenix.mjliewview.receiver.NetWorkChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/** The rules under the live view's jobs: how long ago a photo was taken, the draft box, resending drafts. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewRulesTest {
    /**
     * The Robolectric application serves as the Context for the time text, the draft database, the
     * cache directory and the connectivity service.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** now - ms as the server's wall time (GMT+8), in the pattern the pages use. */
    private static String beijingTimeAgo(long ms) {
        // The format is fixed to GMT+8 instead of the JVM's default zone, so the string is the
        // wall time the test name assigns to the server, whatever zone the tests run in.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date(System.currentTimeMillis() - ms));
    }

    /**
     * Each age is a little past a unit boundary, so the expected text shows the unit count rounded
     * down.
     */
    @Test
    public void relativeTimesCountTheLargestWholeUnitOfTheServersWallTime() {
        String pattern = "yyyy/MM/dd HH:mm:ss";
        long minute = 60_000L;
        long day = 24 * 60 * minute;
        // 5 minutes and 5 seconds still reads as 5 minutes, since the extra seconds never make a
        // whole minute.
        assertEquals("5 minutes ago", CommonUtils.getRelativeTimeText(app, beijingTimeAgo(5 * minute + 5000), pattern, false));
        // 61 minutes is 1 whole hour, so the hour unit wins over "61 minutes".
        assertEquals("1 hour ago", CommonUtils.getRelativeTimeText(app, beijingTimeAgo(61 * minute), pattern, false));
        // Passing true gives the short unit form, "d" instead of "days", for 3 days and 1 minute.
        assertEquals("3 d ago", CommonUtils.getRelativeTimeText(app, beijingTimeAgo(3 * day + minute), pattern, true));
        // months are 30-day blocks, years 365-day blocks
        assertEquals("1 month ago", CommonUtils.getRelativeTimeText(app, beijingTimeAgo(45 * day), pattern, false));
        // 400 days divided by 365 is 1 whole year, and the remaining 35 days are dropped.
        assertEquals("1 year ago", CommonUtils.getRelativeTimeText(app, beijingTimeAgo(400 * day), pattern, false));
        // text that is no date comes back as it is
        assertEquals("soon", CommonUtils.getRelativeTimeText(app, "soon", pattern, false));
    }

    @Test
    public void theDraftBoxKeepsAPostAndAnUpdateChangesItsTextAndStateOnly() {
        DraftDao drafts = DraftDao.getInstance(app);
        DraftMsg draft = new DraftMsg();
        draft.setCityId("101");
        draft.setImgPath("sky.png");
        draft.setContent("Blue sky");
        draft.setLocation("Beijing Dongcheng");
        draft.setSaveType("1");
        draft.setSendTime("1000");
        drafts.saveDraft(draft);
        // The first stored draft is the one just saved, and the save gave it its SQL id.
        DraftMsg saved = drafts.getFirstDraft();
        assertTrue(drafts.hasDraft(saved.getSqlId()));
        assertEquals("Beijing Dongcheng", saved.getLocation());

        saved.setContent("Grey sky");
        saved.setSaveType("0");
        // The location is changed on the object only to show that updateDraft does not write it
        // back.
        saved.setLocation("elsewhere");
        drafts.updateDraft(saved);
        DraftMsg updated = drafts.getFirstDraft();
        assertEquals("Grey sky", updated.getContent());
        assertEquals("0", updated.getSaveType());
        assertEquals("Beijing Dongcheng", updated.getLocation());

        // deleteDraft takes the id as a string, while hasDraft takes it as returned by getSqlId.
        drafts.deleteDraft(String.valueOf(updated.getSqlId()));
        assertFalse(drafts.hasDraft(updated.getSqlId()));
        // a campaign's #tag# leaves a draft's text (greedy: first # to last #)
        assertEquals("a  c", PhotoShareEditActivity.getDraftContentWithoutEventStr("a #x# b #y# c"));
        assertEquals("no tag", PhotoShareEditActivity.getDraftContentWithoutEventStr("no tag"));
    }

    @Test
    public void campaignTagsLeaveADraftsTextOnEachLine() {
        // The tags are removed from each line separately, so a match does not run across the
        // newline from the first # to the last.
        assertEquals("a \nb  c", PhotoShareEditActivity.getDraftContentWithoutEventStr("a #x#\nb #y# c"));
    }

    @Test
    public void aCommentAdRowWithoutItsAdShowsNothingAndKeepsTheComments() {
        // A real set-up Activity gives the adapter a context that can inflate its rows.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<GetCommentResp.Comment> comments = new ArrayList<>();
        for (String text : new String[]{"Blue sky", null, "Grey sky"}) {
            GetCommentResp.Comment comment = new GetCommentResp.Comment();
            comment.comment = text;
            // Only the null-text entry, index 1, is flagged as an ad.
            comment.is_ad = text == null;
            comments.add(comment);
        }
        CommentListAdapter adapter = new CommentListAdapter(activity, comments, null);
        View row = adapter.getView(0, null, null);
        // the ad row gets the first comment's recycled row
        View adRow = adapter.getView(1, row, null);
        // The ad entry stays in the count, so the adapter hides it rather than removing it from
        // the list.
        assertEquals(3, adapter.getCount());
        // The recycled row's holder comes back through getTag, and its comment layout must end up
        // hidden even though the first comment had shown it.
        assertEquals(View.GONE, ((CommentListAdapter.CommentHolder) adRow.getTag()).commentLayout.getVisibility());
    }

    /** A phone short of memory: a photo decoded whole runs out of it, a sampled decode fits. */
    @Implements(BitmapFactory.class)
    public static class ShortOfMemory extends ShadowBitmapFactory {
        @Implementation
        protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
            // Bounds-only passes and sampled decodes (inSampleSize of 2 or more) get through. Only
            // a full-size pixel decode fails, which forces the compressor's sampled path.
            if (opts != null && !opts.inJustDecodeBounds && opts.inSampleSize <= 1) {
                throw new OutOfMemoryError("Failed to allocate a whole photo");
            }
            // Allowed decodes go to Robolectric's normal shadow, which reports the image's real
            // size.
            return ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        }
    }

    @Test
    @Config(shadows = ShortOfMemory.class)
    public void aPhotoTooBigToDecodeWholeIsDecodedSampledAndScaledToTheUploadSize() throws Exception {
        File photo = new File(app.getCacheDir(), "big.png");
        // The JVM's ImageIO writes a real 2160 by 1440 PNG, so the decoder reads genuine
        // dimensions.
        ImageIO.write(new BufferedImage(2160, 1440, BufferedImage.TYPE_INT_RGB), "png", photo);
        // A whole decode throws under the shadow, so compress can return a bitmap only through a
        // sampled decode. Scaling the short side from 1440 to 1080 is a factor of 0.75, which
        // makes the width 2160 × 0.75 = 1620.
        Bitmap compressed = new PictureCompressor(photo.getPath(), new File(app.getCacheDir(), "upload.jpg").getPath()).compress();
        // the short side at 1080, the photo's 3:2 kept
        assertEquals(1080, compressed.getHeight());
        assertEquals(1.5, compressed.getWidth() / 1080.0, 0.01);
    }

    @Test
    public void aNetworkChangeResetsDraftsThatWaitedTooLongAndLeavesTheOthersOffWifi() {
        DraftDao drafts = DraftDao.getInstance(app);
        // Each pair is a save type and an age in milliseconds. 1500000 ms is 25 minutes.
        for (String[] typeAge : new String[][]{{"3", "0"}, {"3", "1500000"}, {"0", "1500000"}}) {
            DraftMsg draft = new DraftMsg();
            draft.setImgPath("d.png");
            draft.setSaveType(typeAge[0]);
            // The send time is stored as epoch milliseconds in text, set back by the pair's age.
            draft.setSendTime(String.valueOf(System.currentTimeMillis() - Long.parseLong(typeAge[1])));
            drafts.saveDraft(draft);
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is connected mobile data, not Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The receiver is called directly with the connectivity broadcast, so its handling runs at
        // once, with no broadcast dispatch.
        new NetWorkChangeReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // newest first: the fresh waiting draft waits for Wi-Fi, the one waiting 25 minutes is failed, a failed one stays
        List<DraftMsg> after = drafts.getAllDrafts();
        assertEquals("0", after.get(0).getSaveType());
        assertEquals("0", after.get(1).getSaveType());
        assertEquals("3", after.get(2).getSaveType());
    }
}
