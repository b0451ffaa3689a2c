/*
 * Downloads the images of an AdBlocking on a background thread and stores the resulting Drawables
 * back into fields of that same object, returning nothing. When withBlocking is false it loads the
 * main blocking image, the optional close button at 35dp square and the optional close animation.
 * The icon is loaded in both cases. URLs ending in ".gif" are saved to a file in the external
 * cache and decoded as animated GifDrawables; other URLs go through Picasso as static bitmaps. Any
 * load that fails leaves its field null.
 */
package com.dradenix.mjad.tab.parser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dradenix.http.download.FileDownloadRequest;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class BlockingImageTask extends MJAsyncTask<Void, Void, Void> {

    /**
     * When true, only the icon is loaded and the blocking image, close button and animation fields
     * are left as they were.
     */
    private boolean withBlocking;
    private AdBlocking blockingInfo;
    private Context context;

    public BlockingImageTask(Context context, AdBlocking response, boolean driveBlocking) {
        super(ThreadPriority.NORMAL);
        this.blockingInfo = response;
        this.context = context;
        withBlocking = driveBlocking;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (!withBlocking) {
            // blockingImageInfo and iconInfo are used without a null check, so they must be set;
            // closeButton and animation are optional.
            blockingInfo.blocking = loadImage(blockingInfo.blockingImageInfo.imageUrl);
            if (blockingInfo.closeButton != null) {
                blockingInfo.close = loadDrawable(blockingInfo.closeButton.imageUrl, DeviceUtil.dpToPx(35.0F), DeviceUtil.dpToPx(35.0F));
            }
            if (blockingInfo.animation != null) {
                blockingInfo.closeAnimation = loadImage(blockingInfo.animation.imageUrl);
            }
        }
        // Icons with a gif suffix go through loadImage so they can animate; all others are fetched
        // as bitmaps resized to 48dp square.
        if(blockingInfo.iconInfo.iconUrl.endsWith("gif")) {
            blockingInfo.icon = loadImage(blockingInfo.iconInfo.iconUrl);
        } else {
            blockingInfo.icon = loadDrawable(blockingInfo.iconInfo.iconUrl, DeviceUtil.dpToPx(48.0F), DeviceUtil.dpToPx(48.0F));
        }

        return null;
    }

    /**
     * Picasso's get() loads synchronously and blocks, so this must run off the main thread, as
     * doInBackground does. Any exception is printed and null is returned.
     */
    private Drawable loadDrawable(String imageUrl, int w, int h) {
        Drawable drawable = null;
        try {
            Bitmap bitmap = Picasso.with(context).load(imageUrl).resize(w, h).get();
            if (bitmap != null) {
                drawable = new BitmapDrawable(context.getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Non-GIF URLs are loaded at their natural size. A GIF is cached in a file named by the MD5 of
     * its URL, so a later call for the same URL reuses that file and skips the download.
     */
    private Drawable loadImage(String imageUrl) {
        Drawable drawable = null;
        if(!imageUrl.endsWith(".gif")) {
            try {
                Bitmap bitmap = Picasso.with(context).load(imageUrl).get();
                if (bitmap != null) {
                    drawable = new BitmapDrawable(context.getResources(), bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            File file = new File(context.getExternalCacheDir(), Md5Utils.md5(imageUrl));
            if(!file.exists()) {
                downloadFile(file, imageUrl);
            }
            // Checked again after the download, because a failed download deletes the file. An
            // IOException while decoding leaves the drawable null.
            if(file.exists()) {
                try {
                    drawable = new GifDrawable(file.getAbsolutePath());
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        return drawable;
    }

    /**
     * Runs the request synchronously into localFile. On failure it deletes the partial file so
     * that no broken cache entry is decoded and the next call tries again. loadImage checks
     * whether the file exists and ignores the return value.
     */
    private File downloadFile(File localFile, String imageUrl) {
        FileDownloadRequest request = new FileDownloadRequest(localFile.getAbsolutePath(), imageUrl);
        try {
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
            // 如果下载判断不能下载，删除文件
            localFile.delete();
        }
        return null;
    }
}
