/*
 * Robolectric tests of the message centre and the message lists against the local server. The
 * FrameClockScroller shadow is installed for every test. Messages are planted with
 * LocalServer.deliverMessage under the logged-in user's snsId and a message type number. Screens
 * are then built and awaited through TestAccounts. Some tests call the request classes directly
 * and parse their JSON with Gson, to check paging and what the server stored.
 */
package com.dradenix.mjweather.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeHelper;
import com.dradenix.localserver.LocalServer;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.me.TestAccounts;
import com.dradenix.mjweather.message.activity.MsgCenterActivity;
import com.dradenix.mjweather.message.activity.MsgDetailActivity;
import com.dradenix.mjweather.message.activity.ReplyCommentActivity;
import com.dradenix.http.msg.MsgInfoResp;
import com.dradenix.http.msg.data.MsgInfo;
import com.dradenix.http.ugc.MsgListRequest;
import com.dradenix.notify.TestWeather;
import com.dradenix.tool.preferences.ProcessPrefer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The message centre: its five rows with the latest message and the unread counts, a row opening
 * its list, the list reading the messages.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = com.dradenix.mjweather.FrameClockScroller.class)
public class MessageCentreTest {

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
        // Clears the credit helper's static state, so that an earlier test's reward toast or
        // queued task does not reach these screens.
        TestAccounts.freshCreditTasks();
    }

    @After
    public void tearDown() {
        TestAccounts.stopServer();
    }

    /**
     * Builds a message body carrying only the sender's nick and the text.
     */
    private static JsonObject message(String from, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("from_nick", from);
        m.addProperty("content", content);
        return m;
    }

    @Test
    public void theCentreShowsEachKindsLatestMessageAndItsListReadsThem() throws Exception {
        TestAccounts.logIn("13800138000");
        String me = new ProcessPrefer().getSnsId();
        // Both messages are of type 2, the kind the second row of the centre shows and opens.
        LocalServer.deliverMessage(me, 2, message("Bo", "Lovely sky"));
        LocalServer.deliverMessage(me, 2, message("Cy", "Where is this?"));

        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        LinearLayout rows = centre.findViewById(R.id.rl_msg_container);
        // All five rows are in place as soon as setup ends, before any message data arrives.
        assertEquals(5, rows.getChildCount());
        // The row shows the newer of the two messages, the second one delivered.
        TestAccounts.await(() -> "Where is this?".equals(text(rows.getChildAt(1), R.id.tv_msg_content)));
        // Both unread messages count towards the badge, giving 2.
        assertEquals(2, BadgeHelper.getBadgeNum(centre, BadgeEvent.TYPE.MESSAGE_NUM_LIVEVIEW_COMMENT));

        rows.getChildAt(1).findViewById(R.id.rl_message).performClick();
        Intent list = TestAccounts.started(MsgDetailActivity.class);
        // The row passes its message type to the list as OwnerMessageTypes.
        assertEquals(2, list.getIntExtra("OwnerMessageTypes", 0));
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, list).setup().get();
        ListView messages = detail.findViewById(R.id.lv_message);
        TestAccounts.await(() -> messages.getAdapter().getCount() == 2);
        // The list puts the newest message first, so position 0 is the second sender.
        assertEquals("Cy", text(messages.getAdapter().getView(0, null, messages), R.id.tv_mo_msg_name));
    }

    @Test
    public void aCommentOnAnothersPhotoReachesItsOwnerWhoAnswersIt() throws Exception {
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // the owner posts a photo (an image the server holds), another user comments on it
        TestAccounts.logIn("13800138000");
        com.dradenix.http.ugc.bean.OnePicture photo = new com.dradenix.http.ugc.bean.OnePicture();
        photo.path = "p1001.jpg";
        photo.message = "Dawn";
        // Posting the photo returns JSON whose picture.id is the id later used for comments.
        String posted = gson.fromJson(new com.dradenix.http.ugc.NewPictureRequest(photo, 0, 0, 0, "3", 0, "101", -1).execute().body().string(),
                JsonObject.class).getAsJsonObject("picture").get("id").getAsString();
        // A second user logs in, and the comment goes out under that account.
        TestAccounts.logIn("13900139000");
        // Closing the response releases its body, which is not read.
        new com.dradenix.http.ugc.AddCommentRequest(posted, "-1", "Lovely sky").execute().close();

        // The owner logs back in, so the centre shows the owner's messages.
        TestAccounts.logIn("13800138000");
        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        LinearLayout rows = centre.findViewById(R.id.rl_msg_container);
        TestAccounts.await(() -> "Lovely sky".equals(text(rows.getChildAt(1), R.id.tv_msg_content)));
        rows.getChildAt(1).findViewById(R.id.rl_message).performClick();
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, TestAccounts.started(MsgDetailActivity.class)).setup().get();
        ListView messages = detail.findViewById(R.id.lv_message);
        // The only message is the other user's comment.
        TestAccounts.await(() -> messages.getAdapter().getCount() == 1);
        // Tapping the message opens a dialog holding a reply option, which starts
        // ReplyCommentActivity.
        shadowOf(messages).performItemClick(0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg_reply).performClick();
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, TestAccounts.started(ReplyCommentActivity.class)).setup().get();
        ((android.widget.EditText) reply.findViewById(R.id.et_reply)).setText("Thanks, it was at dawn");
        reply.findViewById(R.id.tv_action).performClick();
        // The reply screen finishes once the reply is sent, so the comment list is read only after
        // that.
        TestAccounts.await(reply::isFinishing);
        // the answer is the photo's newest comment, a reply to the comment
        JsonObject newest = gson.fromJson(new com.dradenix.http.ugc.CommentListRequest(0, posted, 15, "", true).execute().body().string(),
                JsonObject.class).getAsJsonArray("comment_list").get(0).getAsJsonObject();
        assertEquals("Thanks, it was at dawn", newest.get("comment").getAsString());
        // to_comment holds the text of the comment that was answered, which shows the answer is a
        // reply to it.
        assertEquals("Lovely sky", newest.get("to_comment").getAsString());
    }

    @Test
    public void aCampaignNoticeTakesTheWinnersAddress() throws Exception {
        TestAccounts.logIn("13800138000");
        // Type 1 opens the campaign notices; the test waits for at least three of them to load.
        Intent notices = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra("OwnerMessageTypes", 1);
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, notices).setup().get();
        ListView list = detail.findViewById(R.id.lv_message);
        TestAccounts.await(() -> list.getAdapter().getCount() >= 3);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Win a weather station", text(first, R.id.tv_msg_mo_title));
        // "Check detail" on the campaign notice opens a form for the winner's details.
        first.findViewById(R.id.ll_msg_mo_check_detail).performClick();
        android.app.Dialog form = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) form.findViewById(R.id.et_mo_msg_name)).setText("Ann Lee");
        ((android.widget.EditText) form.findViewById(R.id.et_mo_msg_phone)).setText("13800138000");
        ((android.widget.EditText) form.findViewById(R.id.et_mo_msg_address)).setText("1 Park Road, Beijing");
        // Submitting sends the form; the server keeps it among its campaign replies.
        form.findViewById(R.id.tv_mo_msg_commit).performClick();
        TestAccounts.await(() -> !LocalServer.campaignReplies().isEmpty());
        assertEquals("Ann Lee", LocalServer.campaignReplies().get(0).get("name").getAsString());
    }

    @Test
    public void aCommentIsAnsweredFromItsMessage() throws Exception {
        TestAccounts.logIn("13800138000");
        MsgInfo comment = new MsgInfo();
        comment.pic_id = "1001";
        comment.source_id = "";
        comment.from_nick = "Bo";
        comment.content = "Lovely sky";
        // The comment travels as an extra under MSG_OBJECT, and the reply screen answers it from
        // there.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ReplyCommentActivity.class)
                .putExtra(ReplyCommentActivity.MSG_OBJECT, comment);
        ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();
        ((android.widget.EditText) reply.findViewById(R.id.et_reply)).setText("Thanks, it was at dawn");
        reply.findViewById(R.id.tv_action).performClick();
        // The screen finishes after the reply is accepted.
        TestAccounts.await(reply::isFinishing);
        // the login's reward toast may come after it
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast(reply.getString(R.string.toast_send_comment_ok)));
    }

    @Test
    public void aListComesInPagesOfTen() throws Exception {
        TestAccounts.logIn("13800138000");
        String me = new ProcessPrefer().getSnsId();
        // Delivers twelve type 3 messages; the later ones are newer.
        for (int i = 1; i <= 12; i++) {
            LocalServer.deliverMessage(me, 3, message("Fan " + i, ""));
        }
        com.google.gson.Gson gson = new com.google.gson.Gson();
        // An empty cursor asks for the first page: ten messages, newest first, so the first is Fan
        // 12.
        MsgInfoResp first = gson.fromJson(new MsgListRequest("3", "").execute().body().string(), MsgInfoResp.class);
        assertEquals(10, first.list.size());
        assertEquals("Fan 12", first.list.get(0).from_nick);
        // The cursor from the first page fetches the remaining two, so Fan 1, the oldest, comes
        // last.
        MsgInfoResp second = gson.fromJson(new MsgListRequest("3", first.page_cursor).execute().body().string(), MsgInfoResp.class);
        assertEquals(2, second.list.size());
        assertEquals("Fan 1", second.list.get(1).from_nick);
    }

    @Test
    public void aTopicSquareNoticeWithoutItsSquareOpensNothingOnCheckDetail() {
        com.dradenix.http.msg.data.MoMsgInfo notice = new com.dradenix.http.msg.data.MoMsgInfo();
        notice.title = "Photo squares";
        // Target type 7 with an empty targetInfo gives the notice no square to open.
        notice.targetType = 7;
        notice.targetInfo = "";
        // A plain activity hosts the adapter, which is built directly with no server call.
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ListView list = new ListView(activity);
        View row = new com.dradenix.mjweather.message.adapter.MoMsgAdapter(activity, java.util.Collections.singletonList(notice)).getView(0, null, list);
        row.findViewById(R.id.ll_msg_mo_check_detail).performClick();
        // A null means the tap started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aTapOnTheNewsRepliesLoadingFooterOpensNothing() throws Exception {
        TestAccounts.logIn("13800138000");
        String me = new ProcessPrefer().getSnsId();
        for (int i = 1; i <= 10; i++) {
            LocalServer.deliverMessage(me, 15, message("Fan " + i, "Nice one"));
        }
        // the next page does not come (the network fails), so the loading footer stays below the first ten
        java.lang.reflect.Field field = LocalServer.class.getDeclaredField("current");
        // Reflection gets the running server and its route map, so the message route can be
        // wrapped.
        field.setAccessible(true);
        LocalServer server = (LocalServer) field.get(null);
        field = LocalServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        String route = "ugc.moji001.com/sns/json/profile/msg/get";
        LocalServer.Handler pages = ((java.util.Map<String, LocalServer.Handler>) field.get(server)).get(route);
        // The first page, without page_cursor, is still served by the original handler; any later
        // page fails with code 1.
        server.route(route, false, req -> req.param("page_cursor") == null ? pages.handle(req) : LocalServer.fail(1, "timed out"));
        Intent replies = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra("OwnerMessageTypes", 15);
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, replies).setup().get();
        ListView list = detail.findViewById(R.id.lv_message);
        // Eleven items are the ten messages plus the loading footer.
        TestAccounts.await(() -> list.getAdapter().getCount() == 11);
        // Position 10 is the loading footer that stays below the first ten.
        shadowOf(list).performItemClick(10);
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /**
     * Reads the text of the TextView with that id inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
