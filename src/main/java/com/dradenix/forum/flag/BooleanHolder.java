/*
 * Mutable holder for one boolean flag, read and written directly.
 */
package com.dradenix.forum.flag;

/**
 * enabled 的容器
 *
 */
public class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
