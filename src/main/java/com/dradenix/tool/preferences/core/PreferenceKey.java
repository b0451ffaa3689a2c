package com.dradenix.tool.preferences.core;

/**
 * A key of a preference store, implemented by each store's KeyConstant enum. The stored key is
 * the constant's name.
 */
public interface PreferenceKey {
    String name();
}
