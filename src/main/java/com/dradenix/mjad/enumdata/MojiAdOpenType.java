package com.dradenix.mjad.enumdata;

/**
 * How a click opens its url (AdRequestCallback.convertOpenType: 0, 1, 2).
 */
public enum MojiAdOpenType {
    OPEN_DEFAULT_URL, OPEN_NATIVE, OPEN_SDK
}
