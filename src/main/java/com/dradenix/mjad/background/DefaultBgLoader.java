/*
 * Shows a fallback background picture. When the default-background preference is off, it loads the
 * stored blur URL into the given ImageView with Picasso: from the network for http URLs, from a
 * local file otherwise. BgAdLoader's constructor empties that stored URL. Every other outcome,
 * meaning the setting is on, the URL is empty or the load fails, ends in
 * FallbackListener.onFallback. A successful load needs no further call.
 */
package com.dradenix.mjad.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dradenix.mjad.preferences.MojiAdPreference;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;

public class DefaultBgLoader {
    public void loadBackground(Context context, final ImageView imageView, final FallbackListener fallbackListener) {
        if (isDefaultBgEnabled(context)) {
            if (fallbackListener != null) {
                fallbackListener.onFallback();
            }
            return;
        }
        String weatherBgAdBlurUrl = new MojiAdPreference().getWeatherBgAdBlurUrl();
        if (!TextUtils.isEmpty(weatherBgAdBlurUrl)) {
            // This is only a prefix test, so https URLs also take the network branch; anything
            // else is treated as a file path.
            if (weatherBgAdBlurUrl.startsWith("http")) {
                Picasso.with(context).load(weatherBgAdBlurUrl)
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                if (fallbackListener != null) {
                                    fallbackListener.onFallback();
                                }
                            }
                        });
            } else {
                Picasso.with(context).load(new File(weatherBgAdBlurUrl))
                        .into(imageView, new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                                if (fallbackListener != null) {
                                    fallbackListener.onFallback();
                                }
                            }
                        });
            }
        } else {
            if (fallbackListener != null) {
                fallbackListener.onFallback();
            }
        }
    }

    /**
     * Reads a boolean from the default SharedPreferences, false when the key was never written;
     * BgAdLoader checks the same setting before requesting an ad.
     */
    public boolean isDefaultBgEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("setting_personality_function_weather_background_default", false);
    }

    public interface FallbackListener {
        void onFallback();
    }

    public interface LoadListener {
        void onLoadSuccess(Bitmap bitmap);
        void onLoadFailed();
    }

    private LoadListener listener;

    /**
     * Forwards Picasso bitmap results to listener when one is set; the prepare step is ignored.
     */
    class BitmapTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (listener != null) {
                listener.onLoadSuccess(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            if (listener != null) {
                listener.onLoadFailed();
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    /**
     * Held in a field because Picasso keeps Target instances only weakly.
     */
    private BitmapTarget target = new BitmapTarget();
}
