/*
 * A ListView whose layoutChildren catches IllegalStateException and logs it rather than letting it
 * crash the app.
 */
package com.dradenix.forum.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

/**
 * 主要是处理layoutChildren的时候抛出的IllegalStateException，
 * 这个异常好像只在Monkey场景下才出现（Android bug），捕获后只打印日志
 */
public class ForumHeaderListView extends ListView {
    public ForumHeaderListView(Context context) {
        super(context);
    }

    public ForumHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ForumHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        try {
            // Only IllegalStateException is caught; any other exception still propagates.
            super.layoutChildren();
        } catch (IllegalStateException e) {
            Log.e("ForumHeaderListiew", "DemoApp 捕获只发生在Monkey场景下才出现的异常（Android bug） ：" + e);
        }
    }
}
