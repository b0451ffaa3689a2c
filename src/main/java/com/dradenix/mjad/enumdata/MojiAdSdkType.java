package com.dradenix.mjad.enumdata;

/**
 * How an OPEN_SDK click opens its url (AdRequestCallback.convertSdkType: 0, 1, 2).
 */
public enum MojiAdSdkType {
    OPEN_URL, OPEN_JD, OPEN_TAOBAO
}
