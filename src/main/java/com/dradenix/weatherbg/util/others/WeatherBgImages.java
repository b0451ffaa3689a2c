/*
 * Static shortcuts that build a new WeatherBgImageLoader on each call, to show the scene
 * background in a view or to load its full or blurred bitmap.
 */
package com.dradenix.weatherbg.util.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class WeatherBgImages {
    public static void showBackground(Context context, ImageView imageView) {
        new WeatherBgImageLoader(context).display(imageView);
    }


    /**
     * Blocks the calling thread until Picasso has decoded the image.
     */
    public static Bitmap loadBlurBitmap(Context context) throws Exception {
        return new WeatherBgImageLoader(context).getBlurBitmap();
    }

    public static Bitmap loadBitmap(Context context) throws Exception {
        return new WeatherBgImageLoader(context).getBitmap();
    }
}
