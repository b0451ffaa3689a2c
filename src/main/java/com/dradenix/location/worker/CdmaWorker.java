/*
 * Locates synchronously from the current CDMA cell. doLocate checks through LocationUtil that the
 * phone is CDMA and has a usable base station position. It then converts that position to degrees,
 * saves it to history and returns it to the base class adapter. Failures become error codes on the
 * same location object rather than thrown exceptions, and the result is withheld once onTimeout
 * has marked the request cancelled.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.LocationParser;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.entity.MJLocationParser;
import com.dradenix.location.options.IdentityOptionsParser;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.options.OptionsParser;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.location.util.LocationUtil;
import com.dradenix.tool.log.Logger;

public class CdmaWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {

    /**
     * Set by onTimeout and reset at the start of each doLocate.
     */
    private volatile boolean cancelled = false;

    @Override
    public void doLocate(Context context, ResultCallback<MJLocation> callback, MJLocationOptions options) {
        cancelled = false;
        if (options == null) {
            MJLocation location = new MJLocation("CDMALocationWorker");
            location.setErrorCode(1);
            // Reported immediately, without checking whether the request was cancelled.
            callback.onResult(location);
        } else {
            MJLocation location = new MJLocation("CDMALocationWorker");
            location.setLocationType(102);
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                if (LocationUtil.isCdmaLocatable(context)) {
                    CdmaCellLocation cdmalocation = (CdmaCellLocation) tm.getCellLocation();
                    if (cdmalocation != null) {
                        // The scaling maps ±1296000 to ±90 degrees and ±2592000 to ±180 degrees;
                        // for example, a latitude of 648000 becomes 45.0 and a longitude of
                        // 1296000 becomes 90.0.
                        double cdmaLat = (double) cdmalocation.getBaseStationLatitude() / 1296000 * 90;
                        double cdmaLng = (double) cdmalocation.getBaseStationLongitude() / 2592000 * 180;
                        location.setCDMALAT(cdmaLat);
                        location.setCDMALNG(cdmaLng);
                        location.setErrorCode(0);
                        Logger.d("CDMALocationWorker", "get cell location from CDMA network");
                        LocationHistoryHelper.saveLocationAsync(context, MJLocationSource.CDMA_NETWORK, location);
                    } else {
                        location.setErrorCode(11);
                    }

                } else {
                    location.setErrorCode(1);
                }
            } catch (Exception e) {
                Logger.logException("tryCDMALocation failed", e);
                // A SecurityException from the telephony calls gets code 12; every other exception
                // gets 11.
                if (e instanceof SecurityException) {
                    location.setErrorCode(12);
                } else {
                    location.setErrorCode(11);
                }
            }
            // Checked only once, after the lookup finishes; a timeout that fired during the lookup
            // drops the result.
            if (!cancelled) {
                callback.onResult(location);
            }
        }
    }

    @Override
    public void onTimeout() {
        cancelTimeout();
        cancelled = true;
    }

    @Override
    protected OptionsParser<MJLocationOptions> createOptionParser() {
        return new IdentityOptionsParser();
    }

    @Override
    protected LocationParser<MJLocation> createLocationParser() {
        return new MJLocationParser();
    }
}
