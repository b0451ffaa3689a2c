/*
 * Wraps a String as an object value; the text is null when built with the empty constructor.
 */
package com.dradenix.sharemanager.model;

/**
 * String类型转换为对象类型
 */
public class TextHolder {
    private String text;

    public TextHolder() {
    }

    public TextHolder(String mText) {
        this.text = mText;
    }

    public String getText() {
        return text;
    }
}
