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
@org.robolectric.annotation.Config(shadows = com.dradenix.mjweather.me.FrameClockScroller.class)
public class MessageCentreTest {

    @Before
    public void setUp() throws Exception {
        TestAccounts.startServer();
    }

    @After
    public void tearDown() {
        TestWeather.stopServer();
    }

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
        LocalServer.deliverMessage(me, 2, message("Bo", "Lovely sky"));
        LocalServer.deliverMessage(me, 2, message("Cy", "Where is this?"));

        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        LinearLayout rows = centre.findViewById(R.id.rl_msg_container);
        assertEquals(5, rows.getChildCount());
        TestAccounts.await(() -> "Where is this?".equals(text(rows.getChildAt(1), R.id.tv_msg_content)));
        assertEquals(2, BadgeHelper.getBadgeNum(centre, BadgeEvent.TYPE.MESSAGE_NUM_LIVEVIEW_COMMENT));

        rows.getChildAt(1).findViewById(R.id.rl_message).performClick();
        Intent list = TestAccounts.started(MsgDetailActivity.class);
        assertEquals(2, list.getIntExtra("OwnerMessageTypes", 0));
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, list).setup().get();
        ListView messages = detail.findViewById(R.id.lv_message);
        TestAccounts.await(() -> messages.getAdapter().getCount() == 2);
        assertEquals("Cy", text(messages.getAdapter().getView(0, null, messages), R.id.tv_mo_msg_name));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
