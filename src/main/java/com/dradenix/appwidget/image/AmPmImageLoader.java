/*
 * Loads the AM or PM marker bitmap of the current skin: timeInfo.isPM picks the fixed file name
 * w_pmw or w_amw in the skin folder, a legacy .png copy is moved into that name first, and Picasso
 * then decodes the file.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.tool.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

public class AmPmImageLoader {
  public Bitmap loadBitmap(Context context, TimeInfo timeInfo) throws IOException {
    File skinDir = SkinFolders.getCurrentSkinDir(context);
    File bitmapFile;
    if (timeInfo.isPM) {
      bitmapFile = new File(skinDir, "w_pmw");
      migrateLegacyFile(bitmapFile);
    } else {
      bitmapFile = new File(skinDir, "w_amw");
      migrateLegacyFile(bitmapFile);
    }
    // Picasso's get() decodes synchronously and throws IOException on failure, so callers must run
    // off the main thread.
    return Picasso.with(context).load(bitmapFile).get();
  }

  /** If only a legacy file with .png suffix exists, copies it to the suffix-less name and deletes the old one */
  private void migrateLegacyFile(File digitBitmapFile) {
    if (!digitBitmapFile.exists()) {
      File oldDigitBitmapFile = new File(digitBitmapFile.getAbsolutePath() + ".png");
      if (oldDigitBitmapFile.exists()) {
        String oldPath = oldDigitBitmapFile.getAbsolutePath();
        boolean copyDone = FileUtils.copyFile(oldPath, digitBitmapFile.getAbsolutePath());
        if (copyDone) FileUtils.deleteFile(oldPath);
      }
    }
  }
}
