package com.dradenix.credit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view of the my-credit page that holds the points mall; hidden until the page has
 * loaded, then shown scrolled to the top.
 */
public class CreditScrollListenerScrollView extends ScrollView {

    public CreditScrollListenerScrollView(Context context) {
        super(context);
    }

    public CreditScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
