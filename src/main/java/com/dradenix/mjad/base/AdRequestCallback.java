/*
 * Result contract for an ad request: onSuccess receives the ad data and onError receives an
 * ERROR_CODE.
 */
package com.dradenix.mjad.base;

import com.dradenix.mjad.enumdata.ERROR_CODE;

public abstract class AdRequestCallback<T> {
    public abstract void onSuccess(T adData);

    public abstract void onError(ERROR_CODE errorCode);
}
