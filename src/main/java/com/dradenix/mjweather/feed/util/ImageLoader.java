/*
 * Loads a URL into an ImageView through Picasso, with overloads that differ in sizing and in the
 * fallback resource.
 */
package com.dradenix.mjweather.feed.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ImageLoader {

    /**
     * An empty URL shows resId directly without Picasso. Otherwise the image is resized and
     * center-cropped to width by height, with resId as placeholder and error image.
     */
    public static void loadImage(Context context, String url, ImageView imageview, int width, int height, int resId) {
        if (TextUtils.isEmpty(url)) {
            imageview.setImageResource(resId);
        } else {
            Picasso.with(context).load(url).resize(width, height).centerCrop().error(resId).placeholder(resId).into(imageview);
        }
    }

    public static void loadImage(Context context, String url, ImageView imageview, int resId) {
        if (TextUtils.isEmpty(url)) {
            imageview.setImageResource(resId);
        } else {
            Picasso.with(context).load(url).placeholder(resId).error(resId).into(imageview);
        }
    }

    /**
     * An empty URL does nothing, so the view keeps whatever image it already shows.
     */
    public static void loadImage(Context context, String url, ImageView imageview) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else {
            Picasso.with(context).load(url).into(imageview);
        }
    }
}
