package com.dradenix.redpoint;

import android.util.SparseArray;

import com.dradenix.badge.BadgeEvent;
import com.dradenix.badge.BadgeHelper;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.msg.SnsRequest;
import com.dradenix.requestcore.entity.BaseResponse;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.preferences.ProcessPrefer;

import java.util.List;

/**
 * The red points of the app: the server counts what is new for each red point type (the Me tab's
 * entries, the messages, the forum, the new followers, the ad menus). requestRedPoints fetches the
 * counts; each type's count is stored as the badge count of its BadgeEvent type and the badges redraw.
 * clearRedPoint zeroes a type here; clearRedPointRemote also tells the server it was seen, so it stays
 * cleared on the next fetch.
 */
public class RedPointManager {

    private static final RedPointManager INSTANCE = new RedPointManager();

    /**
     * The badge that shows each red point type.
     */
    private static final SparseArray<BadgeEvent.TYPE> BADGES = new SparseArray<>();

    static {
        BADGES.put(7, BadgeEvent.TYPE.MESSAGE_NEW_AVATAR);
        BADGES.put(8, BadgeEvent.TYPE.MESSAGE_NEW_APPS);
        BADGES.put(10, BadgeEvent.TYPE.MESSAGE_NUM_MALL);
        BADGES.put(11, BadgeEvent.TYPE.MESSAGE_NUM_FORUM);
        BADGES.put(14, BadgeEvent.TYPE.MESSAGE_NUM_AD);
        BADGES.put(17, BadgeEvent.TYPE.MESSAGE_NUM_AD_TWO);
        BADGES.put(18, BadgeEvent.TYPE.MESSAGE_NUM_NEW_FANS);
        BADGES.put(19, BadgeEvent.TYPE.MESSAGE_NUM_MO_NEW_MESSAGE);
        BADGES.put(20, BadgeEvent.TYPE.MESSAGE_NUM_MY);
        BADGES.put(22, BadgeEvent.TYPE.MESSAGE_SETTING);
    }

    private boolean registered;

    public static RedPointManager getInstance() {
        return INSTANCE;
    }

    /**
     * The main screen is up: red points are fetched from now on.
     */
    public void register() {
        registered = true;
    }

    public void unregister() {
        registered = false;
    }

    public void requestRedPoints() {
        if (!registered) {
            return;
        }
        new SnsRequest("redpoint/json/get") {
            {
                addParam("snsId", new ProcessPrefer().getSnsId());
            }
        }.enqueueWithCallback(new MJHttpCallback<RedPointResp>() {
            @Override
            public void onSuccess(RedPointResp resp) {
                for (int i = 0; i < BADGES.size(); i++) {
                    save(BADGES.keyAt(i), 0);
                }
                if (resp.list != null) {
                    for (RedPoint point : resp.list) {
                        save(point.type, point.num);
                    }
                }
                refreshBadges();
            }

            @Override
            public void onFailed(Exception e) {
            }
        });
    }

    /**
     * Redraws every badge from the stored counts.
     */
    public void refreshBadges() {
        BadgeHelper.postBadgeEvent(BadgeEvent.TYPE.MESSAGE_UPDATE_ALL);
    }

    public void clearRedPoint(int type) {
        save(type, 0);
        refreshBadges();
    }

    /**
     * Clears the type here and on the server; refresh redraws the badges now.
     */
    public void clearRedPointRemote(final int type, boolean refresh) {
        save(type, 0);
        new SnsRequest("redpoint/json/clear") {
            {
                addParam("snsId", new ProcessPrefer().getSnsId());
                addParam("type", type);
            }
        }.executeAsync();
        if (refresh) {
            refreshBadges();
        }
    }

    /**
     * How many new followers the user has.
     */
    public int getNewFollowedCount() {
        return BadgeHelper.getBadgeNum(AppContext.getContext(), BADGES.get(18));
    }

    private void save(int type, int num) {
        BadgeEvent.TYPE badge = BADGES.get(type);
        if (badge != null) {
            BadgeHelper.saveBadgeNum(AppContext.getContext(), badge, num);
        }
    }

    /**
     * The server's answer: the count of each red point type that has new items.
     */
    public static class RedPointResp extends BaseResponse {
        public List<RedPoint> list;
    }

    public static class RedPoint {
        public int type;
        public int num;
    }
}
