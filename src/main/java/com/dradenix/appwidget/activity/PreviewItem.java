package com.dradenix.appwidget.activity;

import android.graphics.Bitmap;

/**
 * One skin preview of the configuration screen; a null bitmap stands for previews still being
 * rendered.
 */
public class PreviewItem {
    public final Bitmap bitmap;

    public PreviewItem(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
