package com.dradenix.forum.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The topic list of a forum page (the pull-to-refresh container around it scrolls it).
 */
public class InListListView extends ListView {
    public InListListView(Context context) {
        super(context);
    }

    public InListListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
