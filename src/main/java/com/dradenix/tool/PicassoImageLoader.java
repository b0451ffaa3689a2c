/*
 * Wraps Picasso to load a non-empty URL into a Target and to cancel an ImageView's pending load.
 */
package com.dradenix.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class PicassoImageLoader {
    private static Context context = AppContext.getContext();

    public static void loadImage(String url, Target target) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(context).load(url).into(target);
        }
    }

    /**
     * 取消加载并清除图片
     */
    public static void cancelImage(ImageView imgView) {
        Picasso.with(context).cancelRequest(imgView);
        // Clearing the drawable after cancelling means the view shows nothing until a new load
        // finishes.
        imgView.setImageDrawable(null);
    }
}
