/*
 * Request callback for AdCommon lists that writes the raw server response and any error code to
 * the verbose log under the "feedad" tag. Subclasses supply the typed result handlers.
 */
package com.dradenix.mjad.common.parse;

import android.util.Log;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.List;

public abstract class LoggingAdListCallback extends AdRequestCallback<List<AdCommon>> {

    @Override
    public void onResponse(AdCommonInterface.AdResponse resp) {
        // A null response is skipped, so nothing is logged for it.
        if (resp != null) {
            Log.v("feedad", " resp  " + resp.toString());
        }
    }

    @Override
    public void onError(ERROR_CODE error) {
        Log.v("feedad", "   eee   " + error.toString());
    }
}
