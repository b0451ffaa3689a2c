/*
 * Posts a topic through NewTopicActivity, then checks the record on the local server and the
 * topic's row in the coterie's list. It also checks that a topic with too little content and a
 * comment too short after trimming are refused on the tap itself, without reaching the server. The
 * picture reaches the activity through onActivityResult, as a preview screen's result would.
 * picture() builds it as a small JPEG file in the cache folder.
 */
package com.dradenix.forum.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.http.msg.data.ImageInfo;
import com.dradenix.localserver.ForumService;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posting a topic with a tag and a picture, then finding it in the coterie's list; empty posts refused. */
@RunWith(RobolectricTestRunner.class)
public class ForumPostTest extends ForumTestBase {

    @Test
    public void postATopicWithATagAndAPictureThenFindItInTheList() throws Exception {
        logIn();
        Intent intent = new Intent().putExtra("coterie_id", "11").putExtra("coterie_name", "Weather talk");
        NewTopicActivity post = Robolectric.buildActivity(NewTopicActivity.class, intent).setup().get();
        LinearLayout tags = post.findViewById(R.id.ll_tag);
        // Tags load asynchronously, and the first tag row is expected to hold three tags.
        waitFor(() -> tags.getChildCount() > 0 && ((LinearLayout) tags.getChildAt(0)).getChildCount() == 3);
        TextView rain = (TextView) ((LinearLayout) tags.getChildAt(0)).getChildAt(0);
        assertEquals("#Rain#", rain.getText().toString());
        // Selecting this tag is what makes the stored topic carry tag_id "1".
        rain.performClick();

        // Hands the activity a one-picture list as if it came back from the preview; the result
        // code passed is 0.
        post.onActivityResult(NewTopicActivity.DEL_IMAGE, 0, new Intent().putExtra("total_iamge_id", picture("drops.jpg")));
        ((EditText) post.findViewById(R.id.new_topic_title)).setText("Hail at noon");
        ((EditText) post.findViewById(R.id.new_topic_content)).setText("Hail the size of peas for ten minutes.");
        // The send button is found through the decor view, and the activity finishing is the sign
        // that the post went through.
        tap(post.getWindow().getDecorView().findViewById(R.id.sendBtn));
        waitFor(() -> post.isFinishing());

        // Topic "1000" is the id the test expects the server to give the first topic created.
        JsonObject topic = newest();
        assertEquals("Hail at noon", topic.get("name").getAsString());
        assertEquals("1", topic.get("tag_id").getAsString());
        assertEquals(1, topic.getAsJsonArray("images").size());

        TopicListActivity list = Robolectric.buildActivity(TopicListActivity.class,
                new Intent().putExtra("coterie_id", "11")).setup().get();
        ListView topics = list.findViewById(R.id.topic_listview);
        waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() > topics.getHeaderViewsCount() + 1);
        String first = row(topics.getAdapter(), topics.getHeaderViewsCount(), topics);
        // The new topic is expected first in the list, and its row shows the tag name as well as
        // the title.
        assertTrue(first, first.contains("Hail at noon") && first.contains("Rain"));
    }

    @Test
    public void anEmptyTopicOrCommentIsRefused() throws Exception {
        logIn();
        NewTopicActivity post = Robolectric.buildActivity(NewTopicActivity.class,
                new Intent().putExtra("coterie_id", "11")).setup().get();
        ((EditText) post.findViewById(R.id.new_topic_title)).setText("Hi");
        tap(post.getWindow().getDecorView().findViewById(R.id.sendBtn));
        // The check runs within the tap, so the toast is read without waiting. The two-letter
        // title and empty content give content_is_less_than_five.
        assertEquals(post.getString(R.string.content_is_less_than_five), ShadowToast.getTextOfLatestToast());

        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("topic_id", "102")).setup().get();
        // The comment field is used only after the topic has loaded, which the header title shows.
        waitFor(() -> "Sun at last".equals(text(topic.getWindow().getDecorView(), R.id.tv_header_topic_title)));
        ((EditText) topic.findViewById(R.id.edit_comment1)).setText(" [微笑] ");
        tap(topic.findViewById(R.id.sendBtn1));
        // The text of spaces around a bracketed tag counts as too short, so text_too_short is
        // shown.
        assertEquals(topic.getString(R.string.text_too_short), ShadowToast.getTextOfLatestToast());
        // Nothing was stored for topic "102", so the refusal happened before any request.
        assertEquals(0, ForumService.running().commentData("102").size());
    }

    private static JsonObject newest() {
        return ForumService.running().topicData("1000");
    }

    /**
     * Writes a 40 by 30 bitmap as a quality-90 JPEG in the cache folder and returns a one-element
     * list holding its path. It is package-private, so other tests in the package can reuse it.
     */
    static ArrayList<ImageInfo> picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<ImageInfo> images = new ArrayList<>();
        images.add(new ImageInfo(file.getPath(), 0));
        return images;
    }
}
