package com.dradenix.appwidget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the material-design views (MDProgressBar): a plain view that remembers the colour it had
 * before it was tinted.
 */
public class MDCustomView extends View {
    protected int savedColor;

    public MDCustomView(Context context) {
        super(context);
    }

    public MDCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
