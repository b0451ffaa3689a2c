/*
 * Mutable box for a single untyped value, optionally set at construction.
 */
package com.dradenix.mjweather.assshop.data;

/**
 * 值存放者
 */
public class ValueHolder {

    public Object value;

    public ValueHolder() {
    }

    public ValueHolder(Object object) {
        value = object;
    }

}
