/*
 * Request callback typed for a map from ad position to View, with empty raw-response and error
 * handlers, so subclasses only supply the typed result methods.
 */
package com.dradenix.mjad.common.parse;

import android.view.View;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.Map;

public abstract class AdViewMapCallback extends AdRequestCallback<Map<AdCommonInterface.AdPosition, View>> {
    @Override
    public void onResponse(AdCommonInterface.AdResponse resp) {

    }

    @Override
    public void onError(ERROR_CODE error) {

    }
}
