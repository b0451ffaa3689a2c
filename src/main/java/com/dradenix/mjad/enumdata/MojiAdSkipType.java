package com.dradenix.mjad.enumdata;

/**
 * Where a click goes: inside the app or out to the system.
 */
public enum MojiAdSkipType {
    SKIPIN, SKIPOUT
}
