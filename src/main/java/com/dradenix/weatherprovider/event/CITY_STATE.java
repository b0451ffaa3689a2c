/*
 * Lists the refresh states of a city's weather and sorts them: UPDATE and RETRY count as real
 * updates, while FAIL, LOCATION_FAIL, PERMISSION_FAIL and NO_NET count as failures, and each check
 * logs its result.
 */
package com.dradenix.weatherprovider.event;

import com.dradenix.tool.log.Logger;

public enum CITY_STATE {

    UPDATE, SUCCESS, FAIL, LOCATION_FAIL, PERMISSION_FAIL, NORMAL, FAKE_UPDATE, NO_NET,RETRY;

    public static final long EFFECTIVE_TIME = 3000;
    private static final String TAG = CITY_STATE.class.getSimpleName();

    public boolean isRealUpdate() {

        boolean result = this == UPDATE || this == RETRY ;
        Logger.d(TAG, "isRealUpdate: " + result);
        return result;
    }


    public boolean isFail(){
        boolean result = this == FAIL || this == LOCATION_FAIL || this == PERMISSION_FAIL || this == NO_NET;
        Logger.d(TAG, "isFail: " + result);
        return result;
    }
}
