/*
 * Static entry points for badge state, all backed by one lazily created BadgePreference. Counts
 * are written with saveBadgeNum and read with getBadgeNum, and the disabled set is stored as a
 * JSON-encoded BitSet indexed by enum ordinal. postBadgeEvent broadcasts a BadgeEvent over the
 * default EventBus. A typical flow is saveBadgeNum for a type, then postBadgeEvent for that type,
 * after which subscribed BadgeViews reread the count through getBadgeNum.
 */
package com.dradenix.badge;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.BitSet;

import org.greenrobot.eventbus.EventBus;

public class BadgeHelper {
    /**
     * Created once by getPreference from the first non-null context it receives and kept for the
     * process; contexts passed later are not used.
     */
    private static BadgePreference preference = null;
    private static final Object LOCK = new Object();
    private final static BadgeEvent.TYPE[] badgeTypes =
            {BadgeEvent.TYPE.MESSAGE_NUM_NEW_FANS, BadgeEvent.TYPE.MESSAGE_FRIEND_NEW_DYNAMIC, BadgeEvent.TYPE.MESSAGE_NUM_AIRNUT_APPLY, BadgeEvent.TYPE.MESSAGE_NUM_AIRNUT_TOTAL, BadgeEvent.TYPE.MESSAGE_NUM_AQI_COMMENT,
                    BadgeEvent.TYPE.MESSAGE_NUM_ENVELOPE, BadgeEvent.TYPE.MESSAGE_NUM_LIVEVIEW_COMMENT, BadgeEvent.TYPE.MESSAGE_NUM_LIVEVIEW_NEW_LIKE, BadgeEvent.TYPE.MESSAGE_NUM_MALL, BadgeEvent.TYPE.MESSAGE_NUM_MY,
                    BadgeEvent.TYPE.MESSAGE_NEW_GAME, BadgeEvent.TYPE.MESSAGE_NUM_FORUM, BadgeEvent.TYPE.MESSAGE_NUM_FORUM_INSIDE, BadgeEvent.TYPE.MESSAGE_NUM_FEED};

    private static BadgePreference getPreference(Context context) {

        // The lock makes sure only one BadgePreference is built when several threads call this at
        // the same time.
        synchronized (LOCK) {
            if (preference == null) {
                preference = new BadgePreference(context);
            }
        }
        return preference;
    }

    public static BitSet getDisabledBadges(Context context) {

        BitSet bitSet = null;
        if (context != null) {
            BadgePreference preference = getPreference(context);
            if (preference != null) {
                // The empty default means no disabled list has been saved yet, and the method then
                // returns null.
                String badgeData = preference.getStringValue(BadgePreference.KeyConstant.DISABLED_BADGE_LIST, "");
                if (!TextUtils.isEmpty(badgeData)) {
                    Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
                    // Gson rebuilds the BitSet from its stored JSON form; the result stays null
                    // when the context is null or nothing is stored.
                    bitSet = gson.fromJson(badgeData, BitSet.class);
                }
            }
        }
        return bitSet;
    }

    public static boolean isBadgeDisabled(Context context, BadgeEvent.TYPE badge) {
        boolean isEnabled = false;
        if (context != null) {
            BitSet bitSet = getDisabledBadges(context);
            if (bitSet != null && !bitSet.isEmpty()) {
                // The bit index is the type's ordinal in BadgeEvent.TYPE, so MESSAGE_NUM_NEW_FANS
                // (ordinal 5) is disabled when bit 5 is set; reordering the enum shifts which
                // stored bits apply to which badge.
                isEnabled = bitSet.get(badge.ordinal());
            }
        }
        return isEnabled;

    }

    public static void saveBadgeNum(Context context, BadgeEvent.TYPE type, int num) {
        if (context != null) {
            BadgePreference preference = getPreference(context);
            if (preference != null) {
                preference.saveBadgeNum(type, num);
            }
        }
    }

    public static int getBadgeNum(Context context, BadgeEvent.TYPE type) {
        int num = 0;
        if (context != null) {
            BadgePreference preference = getPreference(context);
            if (preference != null) {
                // Defaults to 0 when nothing is stored, which BadgeView treats as hidden.
                num = preference.getBadgeNum(type, 0);
            }
        }
        return num;
    }

    //发送红点更新事件
    public static void postBadgeEvent(BadgeEvent.TYPE type) {
        // Every registered BadgeView receives this; its subscriber runs on the main thread
        // whatever thread posts here.
        EventBus.getDefault().post(new BadgeEvent(type));
    }


}
