/*
 * A File pointing at the app's external cache directory, with a helper that returns its "skin"
 * subfolder and creates it when absent.
 */
package com.dradenix.base;

import android.content.Context;

import java.io.File;

/**
 * Description:	/sdcard/android/data/packagename/cache
 */
public class MJFolder extends File {

    public MJFolder(Context context) {
        super(context.getExternalCacheDir().getAbsolutePath());
    }

    public File getSkinTopFolder(Context context) {
        File skinRoot = new File(this, "skin");
        if (!skinRoot.exists()) {
            skinRoot.mkdirs();
        }
        return skinRoot;
    }

}
