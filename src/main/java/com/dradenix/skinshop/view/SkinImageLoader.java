package com.dradenix.skinshop.view;

import android.text.TextUtils;

import com.dradenix.tool.AppContext;
import com.squareup.picasso.Picasso;

/**
 * The skin lists' images are loaded by Picasso; a skin scrolled out of sight gives its image back.
 */
public class SkinImageLoader {
    private static final SkinImageLoader instance = new SkinImageLoader();

    public static SkinImageLoader getInstance() {
        return instance;
    }

    /** Drops the image of url from Picasso's memory cache. */
    public void recycle(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            Picasso.with(AppContext.getContext()).invalidate(url);
        }
    }
}
