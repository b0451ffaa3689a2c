/*
 * Builds and sends the splash ad request. It sets the splash type and position, adds the ids shown
 * today from preferences, an empty existing-id list and today's display count, then passes the
 * request and a SplashAdCallback to AdSocketClient.
 */
package com.dradenix.mjad.splash.download;

import android.content.Context;

import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.launchserver.AdCommonInterface.AdType;
import com.dradenix.mjad.base.download.AdRequestLoader;
import com.dradenix.mjad.base.adsocket.AdSocketClient;
import com.dradenix.mjad.preferences.MojiAdPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class SplashAdRequest extends AdRequestLoader<SplashAdCallback> {
    /**
     * False unless set by the two-argument constructor; passed unchanged to sendRequestInternal.
     */
    private boolean forceRefresh;

    public SplashAdRequest(Context context) {
        super(context);
    }

    public SplashAdRequest(Context context, boolean forceRefresh) {
        super(context);
        this.forceRefresh = forceRefresh;
    }


    @Override
    protected void loadAd(SplashAdCallback callback) {
        MojiAdPreference adPreference = new MojiAdPreference(context);
        requestBuilder.setType(AdType.SPLASH);
        requestBuilder.addPosition(AdPosition.POS_SPLASH);


        requestBuilder.addAllLastAdIds(adPreference.getTodayShowIds());
        requestBuilder.addAllExsitedAdIds(new ArrayList<Long>());

        Date date = new Date(adPreference.getSplashRequestTime());
        // A count stored on an earlier day is sent as 0. For example, yesterday's count of 3 is
        // sent as 0, matching recordDisplay restarting the count at 1 for today.
        if (!isSameDay(date)) {
            requestBuilder.setDisplayTimes(0);
        } else {
            requestBuilder.setDisplayTimes(adPreference.getSplashShowCount());
        }

        AdSocketClient.getInstance().sendRequestInternal(context, forceRefresh, requestBuilder, callback);

    }

    /**
     * Same calendar-day test as the one SplashAdCallback uses, in the default time zone.
     */
    private boolean isSameDay(Date date) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(new Date());
        cal2.setTime(date);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
    }
}
