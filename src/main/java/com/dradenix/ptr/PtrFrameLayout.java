package com.dradenix.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * The pull-to-refresh frame that PtrUIHandler callbacks name. Only its type is used in this
 * package; the layout and touch handling of the library are not part of the app.
 */
public abstract class PtrFrameLayout extends ViewGroup {

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
