/*
 * Loads the bitmap for one clock digit position fixed at construction. The type picks which of the
 * TimeInfo digits to show, and that digit either indexes the bundled drawables or names a file n0
 * to n9 in the current skin folder. The skin file is moved from its legacy .png name before
 * Picasso decodes it synchronously.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.appwidget.skin.SkinInfo;
import com.dradenix.tool.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

/** Load digit hour or digit minute bitmap based on {@link SkinInfo.DrawPicture.DrawPictureType}. */
public class DigitImageLoader {
  /**
   * Bundled digit drawables in order, so the digit value itself is the array index; only digits 0
   * to 9 have an entry.
   */
  private int[]                            digitResIds = {R.drawable.org4_widget_nw0, R.drawable.org4_widget_nw1,
      R.drawable.org4_widget_nw2, R.drawable.org4_widget_nw3, R.drawable.org4_widget_nw4, R.drawable.org4_widget_nw5,
      R.drawable.org4_widget_nw6, R.drawable.org4_widget_nw7, R.drawable.org4_widget_nw8, R.drawable.org4_widget_nw9};
  private SkinInfo.DrawPicture.DrawPictureType type;

  public DigitImageLoader(SkinInfo.DrawPicture.DrawPictureType type) {
    this.type = type;
  }

  public Bitmap loadDigitBitmap(Context context, TimeInfo timeInfo, boolean useLibResources) throws IOException {
    int index = 0;
    // Position passed to getTimeNum: hour units 1, minute tens 2, minute units 3, and any other
    // type keeps 0.
    switch (type) {
      case HOUR_UNITS:
        index = 1;
        break;
      case MINUTE_TENS:
        index = 2;
        break;
      case MINUTE_UNITS:
        index = 3;
        break;
    }
    if (useLibResources) {
      return Picasso.with(context).load(digitResIds[timeInfo.getTimeNum(index)]).get();
    } else {
      File skinDir = SkinFolders.getCurrentSkinDir(context);
      // digit bitmap files are named n0, n1, n2...
      final File digitBitmapFile = new File(skinDir, "n" + timeInfo.getTimeNum(index));
      // Runs before the load so a skin that still has n7.png is read as n7.
      migrateLegacyFile(digitBitmapFile);
      return Picasso.with(context).load(digitBitmapFile).get();
    }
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
