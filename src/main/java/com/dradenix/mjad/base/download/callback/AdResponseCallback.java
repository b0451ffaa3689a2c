/*
 * Callback a pending ad request is completed with: the parsed response or an error code.
 */
package com.dradenix.mjad.base.download.callback;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.enumdata.ERROR_CODE;

public interface AdResponseCallback {
    void onResponse(AdCommonInterface.AdResponse adResponse);

    void onError(ERROR_CODE errorCode);
}
