/*
 * Loads the two dynamic-menu ad positions in parallel, each through its own AdRequestManager. Each
 * answer is recorded in shared fields. Once both positions have answered, it hands the caller a
 * list of the usable ads. requestAds stores the callback and then starts a round through refresh.
 * storeResult sets each position's loaded flag, and whichever response arrives second calls
 * notifyCallback and clears refreshing. A position whose ad is missing or marked AD_UNAVAILABLE is
 * left out of the list, and a red point is cleared remotely for it.
 */
package com.dradenix.mjad.common;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.AdRequestManager;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.redpoint.RedPointManager;

import java.util.ArrayList;
import java.util.List;

public class DynamicMenuAdManager {
    private Context context;
    private AdListCallback callback;
    private CommonAdControl firstAd;
    private CommonAdControl secondAd;
    private boolean refreshing;
    private long lastRefreshTime;
    private boolean firstLoaded;
    private boolean secondLoaded;

    public DynamicMenuAdManager(Context context) {
        this.context = context;
    }

    public void requestAds(AdListCallback callback) {
        this.callback = callback;
        refresh();
    }

    private void refresh() {
        // A new round is skipped while one is in flight, unless the last one started more than 10
        // s ago. For example, a call 4 s after the last start does nothing, while a call at 11 s
        // resets both loaded flags and reloads both positions.
        if (!refreshing || System.currentTimeMillis() - lastRefreshTime > 10 * 1000) {
            lastRefreshTime = System.currentTimeMillis();
            refreshing = true;
            firstLoaded = false;
            secondLoaded = false;
            loadPosition(context, AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU);
            loadPosition(context, AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO);
        }
    }

    private void loadPosition(Context context, final AdCommonInterface.AdPosition position) {
        AdRequestManager manager = new AdRequestManager(context);
        manager.loadAd(position, new AdListCallback() {
            @Override
            public void onSuccess(List<CommonAdControl> data) {
                // A null or empty list still counts as an answer and stores null, so an ad kept
                // from an earlier round is dropped.
                if (data != null && !data.isEmpty()) { storeResult(position, data.get(0), true); } else { storeResult(position, null, true); }
                if (firstLoaded && secondLoaded) {
                    notifyCallback();
                    refreshing = false;
                }

            }

            @Override
            public void onError(ERROR_CODE code) {
                // NODATA clears the held ad the way an empty success does. Any other error, or a
                // null code, marks the position answered but passes false, so the ad from an
                // earlier round is kept.
                if (code != null && code == ERROR_CODE.NODATA) { storeResult(position, null, true); } else { storeResult(position, null, false); }
                if (firstLoaded && secondLoaded) {
                    notifyCallback();
                    refreshing = false;
                }
            }
        });
    }


    private void notifyCallback() {
        if (callback != null) {
            List<CommonAdControl> data = new ArrayList<CommonAdControl>();
            // An ad is included only if it has info with a non-null status other than
            // AD_UNAVAILABLE. Otherwise red point 14 is cleared remotely. The same rule applies to
            // the second ad with red point 17.
            if (firstAd != null && firstAd.getAdInfo() != null && firstAd.getAdInfo().adPositionStat != null
                    && firstAd.getAdInfo().adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) { data.add(firstAd); } else { RedPointManager.getInstance().clearRedPointRemote(14, true); }
            if (secondAd != null && secondAd.getAdInfo() != null && secondAd.getAdInfo().adPositionStat != null
                    && secondAd.getAdInfo().adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) { data.add(secondAd); } else { RedPointManager.getInstance().clearRedPointRemote(17, true); }
            callback.onSuccess(data);
        }

    }

    /**
     * Marks the position as answered. The control replaces the held ad only when flag is true.
     * Positions other than the two menu positions are ignored, so they never complete a round.
     */
    private void storeResult(AdCommonInterface.AdPosition position, CommonAdControl control, boolean flag) {
        if (position == AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU) {
            firstLoaded = true;
            if (flag) { firstAd = control; }
        } else if (position == AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO) {
            secondLoaded = true;
            if (flag) { secondAd = control; }
        }


    }

}
