package com.dradenix.imageview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image darkens while it is pressed, with the same translucent black overlay
 * as CommonUtils.applyPressFeedback. Unlike applyImageTintFeedback it follows the pressed state,
 * so it works for an image set after construction.
 */
public class PressableImageView extends ImageView {

    public PressableImageView(Context context) {
        super(context);
    }

    public PressableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (isPressed()) {
            setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
        } else {
            clearColorFilter();
        }
    }
}
