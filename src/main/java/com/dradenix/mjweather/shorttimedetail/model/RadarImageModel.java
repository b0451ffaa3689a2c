/*
 * Owns the on-disk radar frame cache, a DiskLruCache of up to 4 MiB in the "radar" cache folder,
 * starts frame loading through RadarFrameLoader and decodes cached frames into a reused Bitmap.
 * requestRadar skips loading when isCacheValid says the earlier frames can be kept. Otherwise it
 * replaces any pending loader and relays that loader's callbacks to the caller, recording the
 * range and the frame list. decodeBitmap reads a frame by URL from the cache and tries to decode
 * into the previous bitmap's memory. release cancels loading and closes the cache.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.mjweather.MJApplication;
import com.dradenix.tool.DeviceUtil;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.Md5Utils;
import com.dradenix.tool.log.Logger;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RadarImageModel {

    private static final String TAG = RadarImageModel.class.getSimpleName();

    /**
     * Range of the last request that finished, with or without error; 0 means none has finished
     * yet.
     */
    private double lastDistance = 0;
    private ShortTimeRadarListener callback;
    private List<SFCRadarResp.RealEntity> radarEntities = new ArrayList<>();
    /**
     * Result of the last decode; its memory is reused as inBitmap by the next decode, so an
     * earlier returned bitmap can be overwritten.
     */
    private Bitmap cachedBitmap;

    private BitmapFactory.Options decodeOptions;
    private DiskLruCache diskCache;
    private RadarFrameLoader radarTask;

    public RadarImageModel() {
        try {
            // Opened with app version 1 and one value per entry, evicting least recently used
            // frames beyond 4 MiB; if opening fails, diskCache stays null and download tasks
            // return false.
            diskCache = DiskLruCache.open(FileUtils.getCacheFile(MJApplication.sContext, "radar"), 1, 1, 4 * 1024l * 1024l);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.e(TAG, e);
        }
        Log.e("jdoe", "RadarImageModel: " + FileUtils.getCacheFile(MJApplication.sContext, "radar").getAbsolutePath());
        decodeOptions = new BitmapFactory.Options();
        // A 16 KiB scratch buffer for decoding, and mutable output, which reuse through inBitmap
        // requires.
        decodeOptions.inTempStorage = new byte[16 * 1024];
        decodeOptions.inMutable = true;
    }

    public void release(){
        cancelPending();
        try {
            if(diskCache != null){
                // Flush writes the journal before close; loader tasks still running then see
                // isClosed and stop.
                diskCache.flush();
                diskCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void requestRadar(final LatLng location, final double range, final ShortTimeRadarListener callback) {
        // This clears callback even when the cache is valid, so in that case the method returns
        // without calling the new callback.
        cancelPending();
        if (!isCacheValid(range)) {
            cancelPending();
            this.callback = callback;
            // The wrapper reads this.callback when each event fires; a replaced loader is
            // cancelled first, which clears its listener so it stops relaying.
            radarTask = new RadarFrameLoader(location, range, new ShortTimeRadarListener() {
                @Override
                public void onRadarLoaded(List<SFCRadarResp.RealEntity> realEntities) {
                    radarEntities = realEntities;
                    RadarImageModel.this.callback.onRadarLoaded(realEntities);
                    // lastDistance changes only when a load finishes or fails, so isCacheValid
                    // cannot pass on range alone while a load is in progress.
                    lastDistance = range;
                }

                @Override
                public void onError(String message) {
                    RadarImageModel.this.callback.onError(message);
                    lastDistance = range;
                }

                @Override
                public void onProgress(float progress) {
                    RadarImageModel.this.callback.onProgress(progress);
                }
            }, diskCache);
            radarTask.requestRadar();
        }
    }



    private void cancelPending() {
        callback = null;
        if (radarTask != null) {
            radarTask.cancel();
        }
    }

    private boolean isCacheValid(double distance) {
        // Valid only when frames exist, and either the network is down or both the previous
        // nonzero range and the new range are below 8. Example: last 5, new 6 with frames reuses
        // them; last 5, new 10 while online reloads; any range while offline with frames reuses
        // them.
        return (lastDistance != 0 && lastDistance < 8 && distance < 8 || !DeviceUtil.isNetworkConnected()) && radarEntities.size() > 0;
    }

    /**
     * Returns the value stream of the entry stored under the URL's lower-case MD5, the key
     * download tasks write, or null for an empty URL, a missing entry or an IOException.
     */
    private InputStream openCacheStream(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                DiskLruCache.Snapshot snapshot = diskCache.get(Md5Utils.md5(url).toLowerCase());
                if (snapshot != null) {
                    InputStream inputStream = snapshot.getInputStream(0);
                    return inputStream;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the decoded frame for url, or null if it is not cached or cannot be decoded.
     */
    public Bitmap decodeBitmap(String url) {
        InputStream inputStream = null;
        Bitmap outBmp = null;
        try {
            if(cachedBitmap == null) {
                inputStream = openCacheStream(url);
                if(inputStream == null) return outBmp;
                cachedBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            } else {
                inputStream = openCacheStream(url);
                if(inputStream == null) return outBmp;
                // With inBitmap the decoder writes into the existing bitmap and throws
                // IllegalArgumentException when the new frame does not fit it, which the catch
                // below handles.
                decodeOptions.inBitmap = cachedBitmap;
                cachedBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            }
        } catch (Throwable e) {
            // Dropping the reused bitmap, together with clearing inBitmap below, makes the retry
            // allocate a fresh one.
            cachedBitmap = null;
            // The stream of the failed attempt is replaced below, so close it first
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            try {
                inputStream = openCacheStream(url);
                if(inputStream == null) return outBmp;
                decodeOptions.inBitmap = null;
                cachedBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            } catch(Throwable ex) {
                ex.printStackTrace();
            }
        } finally {
            // Closes whichever stream is current, including the retry's stream.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cachedBitmap != null ? cachedBitmap : outBmp;
    }
}
