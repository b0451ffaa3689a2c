/*
 * Shrinks a picture file so its shorter side is about 1080 pixels, turns it upright from its EXIF
 * orientation tag, writes it as a JPEG to the target path and returns the bitmap it wrote. The
 * source is opened once for its bounds and once for a density-scaled decode. If that decode throws
 * or runs out of memory, the source is decoded a third time with a sample size and then resized
 * explicitly.
 */
package com.dradenix.mjliewview.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.dradenix.tool.BitmapUtil;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureCompressor {
    String sourcePath;
    String targetPath;

    public PictureCompressor(String sourcePath, String targetPath) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    /**
     * Compress bitmap and save it to target path
     *
     * @return compressed bitmap, or null on failure
     */
    public Bitmap compress() {

        // The target is emptied first: an existing file is deleted and a missing one is created.
        // The FileOutputStream below creates or truncates it anyway, so a failed delete or create
        // is only logged or printed.
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            if (!targetFile.delete()) {
                Logger.d("CompressPiture", "File delete failed");
            }
        } else {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inScaled = true;
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            inputStream = new FileInputStream(sourcePath);
            // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeStream(inputStream, null, opt);
            ExifInterface exif = new ExifInterface(sourcePath);
            // This is the raw orientation tag value, not degrees; it is -1 when the tag is absent,
            // which falls to the switch default and leaves the image unrotated.
            int degree = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            Logger.info("CompressPiture", "size : " + opt.outHeight + "," + opt.outWidth);
            int widthFactor = (int) Math.ceil(opt.outWidth / (float) 1080);
            int heightFactor = (int) Math.ceil(opt.outHeight / (float) 1080);
            Logger.info("TAG", "widthRatio : " + widthFactor + ", heightRatio : " + heightFactor);
            // Takes the larger of the per-side ceilings against 1080; for example, 4000x3000 gives
            // ceil(3.70)=4 and ceil(2.78)=3, so 4.
            int scaleWidthFactor = widthFactor > heightFactor ? widthFactor : heightFactor;
            Logger.info("TAG", "scaleWidthRatio : " + scaleWidthFactor);
            // 0 means no sample size is applied in the fallback decode
            int sampleFactor = 0;
            if (scaleWidthFactor > 1) {
                sampleFactor = scaleWidthFactor;
            }
            Bitmap bmTmp = null;
            // The decoder scales by inTargetDensity/inDensity, so the shorter side lands near
            // 1080. For 4000x3000, inDensity = (3000/1080)*160 = 444, and 160/444 scales 3000 to
            // about 1081 and 4000 to about 1441. A shorter side under 1080 gives inDensity below
            // 160, which enlarges the image.
            if (opt.outHeight > opt.outWidth) {
                opt.inDensity = (int) ((opt.outWidth / (float) 1080) * 160);
            } else {
                opt.inDensity = (int) ((opt.outHeight / (float) 1080) * 160);
            }
            opt.inTargetDensity = 160;
            Log.e("devlog", "opt.outWidth : " + opt.outWidth + "   opt.outHeight : " + opt.outHeight);
            // This must be cleared before the real decode, or the decode would again return no
            // bitmap.
            opt.inJustDecodeBounds = false;
            FileInputStream inputStream2 = null;
            try {
                inputStream2 = new FileInputStream(sourcePath);
                bmTmp = BitmapFactory.decodeStream(inputStream2, null, opt);
                Log.e("devlog", "Width : " + bmTmp.getWidth() + "   Height : " + bmTmp.getHeight());
            } catch (Exception | OutOfMemoryError E) {
                // decoding failed or ran out of memory: decode again with a sample size and scale
                // the result to 1080
                Logger.info("TAG", "OutOfMemoryError");
                scaleWidthFactor = scaleWidthFactor > 1 ? scaleWidthFactor : sampleFactor;
                int sampleSize = 0;
                // Sample sizes above 4 are raised by one; for example, 6000x4000 gives a factor of
                // ceil(5.56)=6 and a sample size of 7. A factor of 1 leaves inSampleSize unset.
                if (scaleWidthFactor != 0) {
                    sampleSize = scaleWidthFactor;
                    if (sampleSize > 4) {
                        sampleSize += 1;
                    }
                    opt.inSampleSize = sampleSize;
                }
                // The density settings from above still apply to this decode, on top of the sample
                // size.
                Bitmap tmpBitmap = BitmapFactory.decodeStream(new FileInputStream(sourcePath), null, opt);
                // The shorter side is forced to exactly 1080 and the other side keeps the aspect
                // ratio; for example, a 1500x2000 decode becomes 1080x1440.
                if (opt.outHeight > opt.outWidth) {
                    bmTmp = Bitmap.createScaledBitmap(tmpBitmap, 1080, (int) (( (float)tmpBitmap.getHeight() / tmpBitmap.getWidth()) * 1080), true);
                } else {
                    bmTmp = Bitmap.createScaledBitmap(tmpBitmap, (int) (( (float)tmpBitmap.getWidth() / tmpBitmap.getHeight()) * 1080), 1080,true);
                }
                // The intermediate bitmap is recycled only when createScaledBitmap returned a new
                // bitmap rather than the same one.
                if (tmpBitmap != null && tmpBitmap != bmTmp) {
                    BitmapUtil.recycleBitmap(tmpBitmap);
                }
            } finally {
                if (inputStream2 != null) {
                    try {
                        inputStream2.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Each rotation builds a new filtered bitmap that replaces bmTmp; 90 and 270 swap its
            // width and height.
            Matrix matrix = new Matrix();
            switch (degree) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    bmTmp = Bitmap.createBitmap(bmTmp, 0, 0, bmTmp.getWidth(), bmTmp.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(270);
                    bmTmp = Bitmap.createBitmap(bmTmp, 0, 0, bmTmp.getWidth(), bmTmp.getHeight(), matrix, true);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    bmTmp = Bitmap.createBitmap(bmTmp, 0, 0, bmTmp.getWidth(), bmTmp.getHeight(), matrix, true);
                    break;
                default:
                    break;
            }
            // Quality 100 keeps the JPEG at full quality, so the file shrinks only through the
            // smaller pixel dimensions.
            bmTmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            return bmTmp;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // This is reached when any step above throws; by then the target file may already exist,
        // empty or partly written.
        return null;
    }
}
