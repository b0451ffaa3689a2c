/*
 * Reads the current GSM cell synchronously and returns its identifiers rather than coordinates.
 * The network operator code is split into two parts and stored with the area code and cell id. The
 * location is then saved to history and handed to the base class adapter. Errors are reported as
 * codes on the returned location, and onTimeout marks the request cancelled so that a late result
 * is withheld.
 */
package com.dradenix.location.worker;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.dradenix.location.MJLocationSource;
import com.dradenix.location.entity.LocationParser;
import com.dradenix.location.entity.MJLocation;
import com.dradenix.location.entity.MJLocationParser;
import com.dradenix.location.options.IdentityOptionsParser;
import com.dradenix.location.options.MJLocationOptions;
import com.dradenix.location.options.OptionsParser;
import com.dradenix.location.provider.LocationHistoryHelper;
import com.dradenix.tool.log.Logger;

public class GsmWorker extends AbsLocationWorker<MJLocationOptions, MJLocation> {

    private volatile boolean cancelled = false;

    @Override
    public void doLocate(Context context, ResultCallback<MJLocation> callback, MJLocationOptions options) {
        cancelled = false;
        // Null options fail at once and are delivered without checking cancellation.
        if (options == null) {
            MJLocation location = new MJLocation("GSMLocationWorker");
            location.setErrorCode(1);
            callback.onResult(location);
        } else {
            MJLocation location = new MJLocation("GSMLocationWorker");
            location.setLocationType(101);
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                // A cell location that is not a GsmCellLocation fails this cast and ends in the
                // catch with error code 11.
                GsmCellLocation address = (GsmCellLocation) tm.getCellLocation();
                String operator = tm.getNetworkOperator();
                // A cell id of -1 or an operator code that is not five characters long counts as
                // no cell; a null operator throws here and ends in the catch with code 11.
                if (address != null && address.getCid() != -1 && operator.length() == 5) {
                    // Example: operator "12345" gives MCC "123" and MNC "45".
                    location.setGsmMCC(operator.substring(0, 3));
                    location.setGsmMNC(operator.substring(3, 5));
                    location.setGsmLAC(String.valueOf(address.getLac()));
                    location.setGsmCID(String.valueOf(address.getCid()));
                    location.setErrorCode(0);
                    Logger.d("GSMLocationWorker", "get cell location from GSM network");
                    LocationHistoryHelper.saveLocationAsync(context, MJLocationSource.GSM_NETWORK, location);
                } else {
                    location.setErrorCode(11);
                }
            } catch (Exception e) {
                Logger.logException("tryGSMLocation failed", e);
                if (e instanceof SecurityException) {
                    // Permission failures get code 12, which separates them from all other
                    // failures.
                    location.setErrorCode(12);
                } else {
                    location.setErrorCode(11);
                }
            }
            // Checked only after the lookup completes; a timeout that fired in the meantime
            // suppresses delivery.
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
