package com.dradenix.mjad.tab.data;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiClickData;

/**
 * 底tab广告 (the tab bar's skin ad: the images above and below the tab bar and each tab's icon, selected
 * and not)
 *
 * @see AdBlocking
 */
public class AdTab extends MojiClickData {
    public AdImageInfo tabTop;
    public AdImageInfo tabBottom;
    public AdImageInfo tabHome;
    public AdImageInfo tabHomeSelect;
    public AdImageInfo tabLive;
    public AdImageInfo tabLiveSelect;
    public AdImageInfo tabMy;
    public AdImageInfo tabMySelect;

    public boolean isTabTopValid() {
        return isValid(tabTop);
    }

    public boolean isTabBottomValid() {
        return isValid(tabBottom);
    }

    /**
     * Every tab has both its icons, or the tab icons are invalid.
     */
    public boolean isTabIconValid() {
        return isValid(tabHome) && isValid(tabHomeSelect) && isValid(tabLive) && isValid(tabLiveSelect)
                && isValid(tabMy) && isValid(tabMySelect);
    }

    private static boolean isValid(AdImageInfo info) {
        return info != null && !TextUtils.isEmpty(info.imageUrl);
    }
}
