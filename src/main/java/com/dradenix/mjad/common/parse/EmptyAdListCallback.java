/*
 * Request callback typed for a list of AdCommon whose raw-response and error handlers do nothing.
 * ThirdPartyAdLoader requires this type for its requests.
 */
package com.dradenix.mjad.common.parse;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.base.download.AdRequestCallback;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;

import java.util.List;

public abstract class EmptyAdListCallback extends AdRequestCallback<List<AdCommon>> {
    @Override
    public void onResponse(AdCommonInterface.AdResponse resp) {

    }

    @Override
    public void onError(ERROR_CODE error) {

    }
}
