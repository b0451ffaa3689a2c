/*
 * Static helpers for actor images: loading a bitmap by name, applying scale and rotation taken
 * from a WeatherAnimation, and small angle and clamping math. When a transform fails the helpers
 * fall back to the 'clear' drawable. When a load fails the result is null, and the failure is
 * logged. scaleActorBitmapLegacy follows the same steps as scaleActorBitmap.
 */
package com.dradenix.weatherbg.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.dradenix.tool.log.Logger;
import com.dradenix.weatherbg.R;
import com.dradenix.weatherbg.animation.WeatherAnimation;
import com.dradenix.weatherbg.util.others.WeatherBgResources;
import com.dradenix.weatherbg.util.others.WeatherBgUtil;

import java.io.InputStream;

public final class ActorUtil {
    /**
     * Same checks, transform and fallbacks as scaleActorBitmap below.
     */
    @Deprecated
    public static Bitmap scaleActorBitmapLegacy(Context context, WeatherAnimation weatherAnimation, Bitmap bitmap) {
        if (weatherAnimation == null) {
            return null;
        }

        Matrix matrix = new Matrix();

        float scaleX = weatherAnimation.getScaleX();
        float scaleY = weatherAnimation.getScaleY();
        int rotate = weatherAnimation.getIndex();

        Bitmap result;
        if (bitmap == null) {
            result = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
        } else if ((scaleX != 0 && scaleY != 0) || rotate != 0) {
            if (scaleX != 0 && scaleY != 0) {
                matrix.setScale(scaleX, scaleY);
            }
            if (rotate != 0) {
                matrix.postRotate(-rotate);
            }
            try {
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception ex) {
                result = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
                Logger.error("creat Actor :" + weatherAnimation.getImageName() + " bitmap failed! width=" + bitmap.getWidth() + ",height="
                        + bitmap.getHeight() + ",scaleX=" + scaleX + ", scaleY= " + scaleY + ",angle=" + rotate, ex);
            } catch (OutOfMemoryError ex) {
                result = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
            }
        } else {
            result = bitmap;
        }
        return result;
    }
    
    /**
     * Returns null without an animation and the 'clear' drawable without a bitmap. Otherwise it
     * scales by (scaleX, scaleY) when both are non-zero and rotates by -getIndex() degrees when
     * that is non-zero. Example: scale (0, 2) with index 0 returns the input bitmap itself; scale
     * (0.5, 0.5) with index 30 gives a new half-size bitmap rotated by -30 degrees.
     */
    public static Bitmap scaleActorBitmap(WeatherAnimation weatherAnimation, Bitmap bitmap) {
        if (weatherAnimation == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        float scaleX = weatherAnimation.getScaleX();
        float scaleY = weatherAnimation.getScaleY();
        int rotate = weatherAnimation.getIndex();

        Bitmap result;
        if (bitmap == null) {
            result = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
        } else if ((scaleX != 0 && scaleY != 0) || rotate != 0) {
            
            if (scaleX != 0 && scaleY != 0) {
                matrix.setScale(scaleX, scaleY);
            }
            if (rotate != 0) {
                // postRotate runs after the scale, so the already scaled image is rotated.
                matrix.postRotate(-rotate);
            }
            
            // Both an exception and OutOfMemoryError yield the 'clear' drawable, but only the
            // exception is logged.
            try {
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            } catch (Exception ex) {
                result = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
                Logger.error("creat Actor :" + weatherAnimation.getImageName() + " bitmap failed! width=" + bitmap.getWidth() + ",height="
                        + bitmap.getHeight() + ",scaleX=" + scaleX + ", scaleY= " + scaleY + ",angle=" + rotate, ex);
            } catch (OutOfMemoryError ex) {
                result = WeatherBgResources.decodeRawBitmap(R.drawable.clear);
            }
        } else {
            result = bitmap;
        }
        
        return result;
    }
    

    /**
     * 加载图片：有本地文件时解码文件，否则从资源中解码
     */
    public static Bitmap loadActorBitmap(Context context, String name, String state) {
        Bitmap bitmap = null;

        // The do/while(false) is a block that can be left with break on OutOfMemoryError. Any
        // failure leaves bitmap null, so callers must handle a null result.
        do {
            try {
                // The file copy is used only while an ad is active and the png exists for this
                // name and state; otherwise the bundled resource is decoded.
                if (WeatherBgUtil.hasActiveAd() && WeatherBgUtil.fileExists(name, state, ".png")) {
                    bitmap = AnimationUtil.decodeBitmapFile(state, name, ".png");
                } else {
                    
                    int resid = WeatherBgResources.getBgResId(name);
                    // Unknown names map to bg_na, so a picture is still decoded.
                    if (-1 == resid) {
                        resid = R.drawable.bg_na;
                    }

                    InputStream in = context.getResources().openRawResource(resid);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                }
            } catch (Exception e) {
                Logger.error("ActorUtil", name + " not found in drawable folder");
            } catch (OutOfMemoryError e) {
                Logger.error("ActorUtil", name + " OutOfMemoryError " + e.toString());
                break;
            }
        } while (false);

        return bitmap;
    }

    /**
     * 以角度为单位的求余弦
     */
    public static double cosDeg(int angle) {
        // For example, cosDeg(60) is about 0.5.
        return Math.cos(angle * Math.PI / 180.0);
    }

    /**
     * 以角度为单位的求正弦
     */
    public static double sinDeg(int angle) {
        // For example, sinDeg(90) is 1.0.
        return Math.sin(angle * Math.PI / 180.0);
    }

    /**
     * Returns max if value exceeds it, otherwise the larger of value and min. With min <= max
     * this clamps value into [min, max], so (300, 255, 0) gives 255 and (-5, 255, 0) gives 0.
     */
    public static int selectValue(int value, int max, int min) {
        if (value > max) {
            return max;
        } else if (value >= min) {
            return value;
        } else {
            return min;
        }
    }

    /**
     * Clamps into the 0..255 channel range: 300 gives 255, -5 gives 0, and 128 stays 128.
     */
    public static int clampColor(int color) {
        if (color > 255)
            return 255;
        else if (color < 0)
            return 0;

        return color;
    }

}
