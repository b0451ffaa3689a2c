/*
 * Empty public class with no members or behaviour.
 */
package com.dradenix.mjnativepush;

public class NativePushStub {
}
