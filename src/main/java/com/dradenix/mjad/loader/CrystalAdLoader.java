/*
 * Starts a CrystalAd load for an AdCommon and turns the outcome into statistics and, in the list
 * form, a callback result. On load, the CrystalAd and its title and body are stored on the
 * AdCommon, and a third-party end time is recorded. On onClicked, which CrystalAd calls on load
 * errors, a third-party failure is recorded. The list form fills the AdCommon before recording the
 * end time, while the single form records first.
 */
package com.dradenix.mjad.loader;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.parse.EmptyAdListCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.statistics.AdStatistics;

import java.util.List;

public class CrystalAdLoader {

    /**
     * adList must be non-null and non-empty, because get(0) runs with no check. Only the first
     * entry is loaded, yet onSuccess receives the whole list.
     */
    public CrystalAdLoader(final Context context, final String key, final List<AdCommon> adList,
                           final EmptyAdListCallback callback) {
        final AdCommon adCommon = adList.get(0);
        new CrystalAd(context, adCommon.adRequeestId, new CrystalAd.CrystalAdListener() {
            @Override
            public void onLoaded(CrystalAd crystalAd) {
                if (adCommon != null && crystalAd != null) {
                    adCommon.crystalAd = crystalAd;
                    adCommon.title = crystalAd.getAdTitle();
                    adCommon.description = crystalAd.getAdBody();
                }
                if (adCommon != null && adCommon.position != null) {
                    AdStatistics.getInstance().recordThirdEnd(
                            key,
                            adCommon.position.value,
                            System.currentTimeMillis());
                }
                // onSuccess fires even when crystalAd or position is null. Only the field copy or
                // the statistic is skipped in those cases.
                if (callback != null) {
                    callback.onSuccess(adList, key);
                }
            }

            // Reached when CrystalAd fails to load or gets another ad type, and reported to the
            // callback as NODATA.
            @Override
            public void onClicked() {
                if (adCommon != null && adCommon.position != null) {
                    AdStatistics.getInstance().recordThirdFailure(
                            key,
                            adCommon.position.value);
                }
                if (callback != null) {
                    callback.onError(ERROR_CODE.NODATA, key);
                }
            }
        });
    }

    /**
     * adCommon must be non-null, since adRequeestId is read before the listener exists. No
     * callback exists here, so results show only on adCommon and in the statistics.
     */
    public CrystalAdLoader(Context context, final String key, final AdCommon adCommon) {
        new CrystalAd(context, adCommon.adRequeestId, new CrystalAd.CrystalAdListener() {
            @Override
            public void onLoaded(CrystalAd crystalAd) {
                if (adCommon != null && adCommon.position != null) {
                    AdStatistics.getInstance().recordThirdEnd(
                            key,
                            adCommon.position.value,
                            System.currentTimeMillis());
                }
                if (adCommon != null && crystalAd != null) {
                    adCommon.crystalAd = crystalAd;
                    adCommon.title = crystalAd.getAdTitle();
                    adCommon.description = crystalAd.getAdBody();
                }
            }

            @Override
            public void onClicked() {
                if (adCommon != null && adCommon.position != null) {
                    AdStatistics.getInstance().recordThirdFailure(
                            key,
                            adCommon.position.value);
                }
            }
        });
    }
}
