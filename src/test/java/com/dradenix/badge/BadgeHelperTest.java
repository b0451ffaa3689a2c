/*
 * Checks BadgeHelper in three ways. Counts are stored per badge type and read as 0 when unset.
 * postBadgeEvent delivers a BadgeEvent of the given type on the default EventBus. A type counts as
 * disabled when its ordinal is set in a BitSet stored as JSON in the badge preferences.
 */
package com.dradenix.badge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dradenix.tool.preferences.core.PreferenceNameEnum;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.BitSet;

@RunWith(RobolectricTestRunner.class)
public class BadgeHelperTest {

    public static class Receiver {
        BadgeEvent.TYPE type;

        @Subscribe
        public void onBadge(BadgeEvent event) {
            type = event.getType();
        }
    }

    @Test
    public void countsAreStoredPerTypeUpdatesArePostedAndDisabledBadgesRead() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(0, BadgeHelper.getBadgeNum(context, BadgeEvent.TYPE.MESSAGE_NUM_FEED));
        BadgeHelper.saveBadgeNum(context, BadgeEvent.TYPE.MESSAGE_NUM_FEED, 5);
        assertEquals(5, BadgeHelper.getBadgeNum(context, BadgeEvent.TYPE.MESSAGE_NUM_FEED));
        // Saving 5 for FEED leaves MY at 0, so counts are kept per type.
        assertEquals(0, BadgeHelper.getBadgeNum(context, BadgeEvent.TYPE.MESSAGE_NUM_MY));

        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        BadgeHelper.postBadgeEvent(BadgeEvent.TYPE.MESSAGE_NUM_FEED);
        // EventBus delivers on the posting thread by default, so type is already set when
        // unregister runs.
        EventBus.getDefault().unregister(receiver);
        assertEquals(BadgeEvent.TYPE.MESSAGE_NUM_FEED, receiver.type);

        // The disabled list is a BitSet in JSON; bit n disables the TYPE of ordinal n.
        assertFalse(BadgeHelper.isBadgeDisabled(context, BadgeEvent.TYPE.MESSAGE_NUM_MALL));
        BitSet disabled = new BitSet();
        disabled.set(BadgeEvent.TYPE.MESSAGE_NUM_MALL.ordinal());
        // Writes the list straight into the BADGE_INFO preferences under the DISABLED_BADGE_LIST
        // key, as Gson serialises the BitSet. commit writes synchronously, so the next read sees
        // it.
        context.getSharedPreferences(PreferenceNameEnum.BADGE_INFO.toString(), Context.MODE_PRIVATE).edit()
                .putString(BadgePreference.KeyConstant.DISABLED_BADGE_LIST.name(), new Gson().toJson(disabled)).commit();
        assertTrue(BadgeHelper.isBadgeDisabled(context, BadgeEvent.TYPE.MESSAGE_NUM_MALL));
        // Only the MALL bit is set, so FEED stays enabled.
        assertFalse(BadgeHelper.isBadgeDisabled(context, BadgeEvent.TYPE.MESSAGE_NUM_FEED));
    }
}
