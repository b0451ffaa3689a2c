/*
 * Runs a GIF load on a background thread at normal priority, giving GifDownloader the URL and
 * cache key. The task result is the decoded drawable, or null when loading fails.
 */
package com.dradenix.mjad.base.view;

import com.dradenix.mjad.base.view.gif.GifDownloader;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import pl.droidsonroids.gif.GifDrawable;

public class GifLoadTask extends MJAsyncTask<Void, Void, GifDrawable> {
    private String gifUrl;
    private long cacheKey;

    public GifLoadTask(String gifUrl, long cacheKey) {
        super(ThreadPriority.NORMAL);
        this.gifUrl = gifUrl;
        this.cacheKey = cacheKey;
    }

    @Override
    protected GifDrawable doInBackground(Void... voids) {
        // A fresh downloader per run; it keeps no state beyond its cache directory path.
        return new GifDownloader().loadGif(gifUrl, cacheKey);
    }
}
