/*
 * Wraps a boolean fixed at construction so it can be passed as an object.
 */
package com.dradenix.sharemanager.model;

/**
 * bool类型装换为对象类型
 */
public class BoolHolder {
    boolean flag = false;

    public BoolHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
