/*
 * Loads the colon image drawn between the hour and minute digits, choosing between a bundled
 * drawable, the current skin's files and a blank fallback.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.tool.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class ColonBitmapLoader {

    public ColonBitmapLoader() {

    }

    /**
     * With useOrg the bundled colon is used and the skin folder is not checked. Otherwise colon_b
     * is tried, then colon_w, each after migrating a legacy .png copy, and the clear drawable is
     * returned if neither exists. Picasso's get() blocks and is refused on the main thread.
     */
    public  Bitmap loadColonBitmap( Context context, boolean useOrg) throws IOException {
        if (useOrg) {
            return Picasso.with(context).load(R.drawable.org4_widget_colon).get();
        }

        File file = new File(SkinFolders.getCurrentSkinDir(context), "colon_b");
        restoreLegacyFile(file);

        if (!file.exists()) {
            file = new File(SkinFolders.getCurrentSkinDir(context), "colon_w");
            restoreLegacyFile(file);

            if (!file.exists()) {
                return Picasso.with(context).load(R.drawable.clear).get();
            }
        }

        return Picasso.with(context).load(file).get();
    }

    /**
     * Renames name.png to name by copying and then deleting; the .png stays when the copy fails,
     * and nothing happens when the unsuffixed file already exists.
     */
    private void restoreLegacyFile( File outputFile) {
        if (!outputFile.exists()) {
            File pngFile = new File(outputFile.getAbsolutePath() + ".png");
            if (pngFile.exists()) {
                String pngFileName = pngFile.getAbsolutePath();
                if (FileUtils.copyFile(pngFileName, outputFile.getAbsolutePath())) {
                    FileUtils.deleteFile(pngFileName);
                }
            }
        }
    }
}
