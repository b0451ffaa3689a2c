package com.dradenix.mjad.common.database;

import android.content.Context;

import com.dradenix.http.xm.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitAdInfo;
import com.dradenix.tool.preferences.DefaultPrefer;

/**
 * The avatar the saved suit ad dresses the assistant in, when the assistant should change to it: not
 * the current avatar, and not one its ad ended ("delete").
 */
public class AvatarInfoRequest {
    private final Context context;

    public AvatarInfoRequest(Context context) {
        this.context = context;
    }

    public AvatarInfo getAvatarInfo() {
        AvatarSuitAdInfo suit = new AvatarAdCache(context).getSuitAdInfo();
        if (suit == null || suit.avatarInfo == null || "delete".equals(suit.avatarInfo.endDate)
                || suit.avatarInfo.id == new DefaultPrefer().getAvatarId()) {
            return null;
        }
        return suit.avatarInfo;
    }

    /**
     * The suit's avatar was applied: it is not offered again.
     */
    public void deleteCache() {
        new AvatarAdCache(context).clear();
    }
}
