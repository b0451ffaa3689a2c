/*
 * Loads the current scene's background or blurred background through Picasso. A downloaded JPEG
 * under WeatherBgPaths.orgDir, named after the scene's image name, is preferred; otherwise a
 * bundled drawable resolved by WeatherBgResources is used. The scene is read again from
 * AnimationUtil.getSceneData(context, -1) each time a path or id is resolved. display loads
 * asynchronously, while getBlurBitmap and getBitmap block on Picasso's get().
 */
package com.dradenix.weatherbg.util.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.weatherbg.R;
import com.dradenix.weatherbg.util.AnimationUtil;
import com.dradenix.weatherbg.util.SceneData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

public class WeatherBgImageLoader {

    private Context context = null;
    private BitmapTarget picassoTarget;
    private LoadCallback callback;

    /**
     * Package-private, so outside code reaches the loader through WeatherBgImages.
     */
    WeatherBgImageLoader(Context context) {
        this.context = context;
        picassoTarget = new BitmapTarget();
    }

    public void display(ImageView imageView) {
        loadInto(imageView);
    }

    /**
     * With a null view, fetch() only loads the image into Picasso's cache without showing it
     * anywhere.
     */
    private void loadInto(final ImageView view) {
        Picasso instance = Picasso.with(context);
        String blurFilePath = getBlurFilePath();
        RequestCreator load;
        // The path helpers return null when the file is absent, and TextUtils.isEmpty covers that
        // null.
        if (TextUtils.isEmpty(blurFilePath)) {
            load = instance.load(getBlurResId());
        } else {
            load = instance.load(new File(blurFilePath));
        }
        if (view == null) {
            load.fetch();
        } else {
            load.into(view);
        }
    }

    /**
     * Picasso's get() is synchronous and must not run on the main thread; load and decode failures
     * surface as the thrown exception.
     */
    public Bitmap getBlurBitmap() throws Exception {
        Picasso instance = Picasso.with(context);
        String blurFilePath = getBlurFilePath();
        RequestCreator load;
        if (TextUtils.isEmpty(blurFilePath)) {
            load = instance.load(getBlurResId());
        } else {
            load = instance.load(new File(blurFilePath));
        }
        return load.get();
    }

    public Bitmap getBitmap() throws Exception {
        Picasso instance = Picasso.with(context);
        String filePath = getFilePath();
        RequestCreator load;
        if (TextUtils.isEmpty(filePath)) {
            load = instance.load(getResId());
        } else {
            load = instance.load(new File(filePath));
        }
        return load.get();
    }


    /**
     * Resolves the scene's blur name through WeatherBgResources.getBgResId, replacing a -1 result
     * with blur_bg_na.
     */
    private int getBlurResId() {
        SceneData sceneData = AnimationUtil.getSceneData(context, -1);
        int bgResId = WeatherBgResources.getBgResId(sceneData.getWeatherBlur());
        if (bgResId == -1) {
            bgResId = R.drawable.blur_bg_na;
        }
        return bgResId;
    }

    private int getResId() {
        SceneData sceneData = AnimationUtil.getSceneData(context, -1);
        int bgResId = WeatherBgResources.getBgResId(sceneData.getWeatherBg());
        if (bgResId == -1) {
            bgResId = R.drawable.bg_na;
        }
        return bgResId;
    }

    /**
     * Builds orgDir plus the blur name plus ".jpg", so "blur_bg_snow_day" becomes orgDir +
     * "blur_bg_snow_day.jpg". The absolute path is returned only if that file exists; otherwise
     * null sends the caller to the bundled drawable.
     */
    private String getBlurFilePath() {
        String imageFileName = AnimationUtil.getSceneData(context, -1).getWeatherBlur() + ".jpg";
        File f = new File(WeatherBgPaths.orgDir + imageFileName);
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        return null;
    }

    /**
     * Same lookup as getBlurFilePath, but for the full background name.
     */
    private String getFilePath() {
        String imageFileName = AnimationUtil.getSceneData(context, -1).getWeatherBg() + ".jpg";
        File f = new File(WeatherBgPaths.orgDir + imageFileName);
        if (f.exists()) {
            return f.getAbsolutePath();
        }
        return null;
    }

    /**
     * Passes a successful load to callback when one is set. The failure and prepare events do
     * nothing.
     */
    class BitmapTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (callback != null) {
                callback.onBitmapReady(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    }

    /**
     * 回调，子类继承并实现此类，在{@link #onBitmapReady(Bitmap bitmap)}方法中做后续处理
     */
    public static abstract class LoadCallback {
        /**
         * Receives the decoded bitmap from BitmapTarget.onBitmapLoaded.
         */
        public abstract void onBitmapReady(Bitmap bitmap);
    }
}
