/*
 * A single walkthrough of TopicActivity for topic "101". It waits for the title and the two
 * existing comments, then sends a comment with a picture, praises the topic, collects it from the
 * more menu and opens sharing from that menu. Each effect on the server is read back from
 * ForumService.running() and matched against ME, the id stored by logIn().
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ListView;

import com.dradenix.forum.R;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.localserver.ForumService;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Reading a topic and its comments; commenting with a picture, praising, collecting and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class ForumTopicTest extends ForumTestBase {

    @Test
    public void readATopicCommentWithAPicturePraiseCollectAndShare() throws Exception {
        logIn();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wet.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 JPEG gives the server a known width to check later.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageInfo> images = new ArrayList<>();
        images.add(new ImageInfo(picture.getPath(), 0));
        Intent intent = new Intent().putExtra("topic_id", "101");
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        waitFor(() -> "Rain again".equals(text(topic.getWindow().getDecorView(), R.id.tv_header_topic_title)));
        ListView comments = topic.findViewById(R.id.listview);
        // The count includes headers and footers, so exactly two comments exist before posting.
        waitFor(() -> comments.getAdapter().getCount() == comments.getHeaderViewsCount() + 2 + comments.getFooterViewsCount());
        assertTrue(row(comments.getAdapter(), comments.getHeaderViewsCount(), comments).contains("Same here, my shoes are wet."));

        // the picture comes back from the picker's preview
        topic.onActivityResult(TopicActivity.DEL_IMAGE, 0, new Intent().putExtra("total_iamge_id", images));
        ((EditText) topic.findViewById(R.id.edit_comment1)).setText("Here too");
        tap(topic.findViewById(R.id.sendBtn1));
        // Three stored comments means the new one was added after the two existing ones, at index
        // 2.
        waitFor(() -> ForumService.running().commentData("101").size() == 3);
        JsonObject mine = ForumService.running().commentData("101").get(2);
        assertEquals("Here too", mine.get("comment").getAsString());
        assertEquals(ME, mine.get("sns_id").getAsString());
        // The server's record of the picture has width 40, the width of the bitmap written above.
        assertEquals(40, mine.getAsJsonArray("images").get(0).getAsJsonObject().get("width").getAsInt());

        tap(topic.findViewById(R.id.ll_topic_praise));
        // The praise shows up as ME inside the topic's praisers array, found through its JSON
        // text.
        waitFor(() -> ForumService.running().topicData("101").getAsJsonArray("praisers").toString().contains(ME));

        tap(topic.findViewById(R.id.fl_voice_setting_more_selection));
        // The latest dialog is the more menu that the tap just opened.
        Dialog menu = ShadowDialog.getLatestDialog();
        tap(menu.findViewById(R.id.iv_collect));
        // Collecting adds ME to the collectors array in the same way.
        waitFor(() -> ForumService.running().topicData("101").getAsJsonArray("collectors").toString().contains(ME));

        tap(topic.findViewById(R.id.fl_voice_setting_more_selection));
        // The menu is opened again to reach the share entry.
        Dialog moreMenu = ShadowDialog.getLatestDialog();
        tap(moreMenu.findViewById(R.id.iv_share));
        // the share platforms open over the topic
        assertTrue(ShadowDialog.getLatestDialog() != moreMenu && ShadowDialog.getLatestDialog().isShowing());
    }
}
