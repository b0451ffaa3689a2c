/*
 * Wraps an int fixed at construction so it can be passed as an object.
 */
package com.dradenix.sharemanager.model;

/**
 * int类型转换为对象类型
 */
public class IntHolder {
    private int value;

    public IntHolder(int mValue) {
        this.value = mValue;
    }

    public int getValue() {
        return value;
    }
}
