/*
 * Fetches the list of radar frames for a location and range, downloads each frame into the shared
 * disk cache and reports to a ShortTimeRadarListener. requestRadar sends the radar request. On a
 * non-empty frame list, downloadFrames starts one RadarFrameDownloadTask per frame on the IO
 * thread. Each finished task raises a shared completion count and reports progress, and
 * onRadarLoaded fires once the count reaches the frame total. cancel sets a flag checked when the
 * response arrives and clears the listener, so no further callbacks are delivered.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.http.MJHttpCallback;
import com.dradenix.http.rdimg.RadarRequest;
import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.dradenix.tool.ServerConfig;
import com.jakewharton.disklrucache.DiskLruCache;

import okhttp3.OkHttpClient;

class RadarFrameLoader {

    public static final String TAG = RadarFrameLoader.class.getSimpleName();

    private List<SFCRadarResp.RealEntity> radarEntities;
    private List<MJAsyncTask> downloadTasks;
    private ShortTimeRadarListener listener;
    private LatLng location;
    private double range;
    private DiskLruCache diskCache;
    /**
     * Set by cancel; once true, a late radar response is ignored.
     */
    private boolean cancelled = false;

    RadarFrameLoader(LatLng location, double range, ShortTimeRadarListener listener, DiskLruCache diskCache) {
        this.location = location;
        this.range = range;
        this.listener = listener;
        this.diskCache = diskCache;
        this.downloadTasks = new ArrayList<>();
    }

    /**
     * Running download tasks are not stopped; their completions still count but reach no listener.
     */
    public void cancel() {
        cancelled = true;
        listener = null;
    }

    void requestRadar() {
        new RadarRequest(range, location.latitude,location.longitude).enqueueWithCallback(new MJHttpCallback<SFCRadarResp>() {
            @Override
            public void onSuccess(SFCRadarResp sfcRadarResp) {
                if (cancelled) {
                    return;
                }
                // A null response or an empty frame list is reported as an error with an empty
                // message.
                if (sfcRadarResp != null && sfcRadarResp.real != null && sfcRadarResp.real.size() > 0) {
                    // Stored so notifyIfAllDownloaded can compare the count with the frame total
                    // and hand the list to the listener.
                    radarEntities = sfcRadarResp.real;
                    downloadFrames(sfcRadarResp.real);
                } else if (listener != null) {
                    listener.onError("");
                }
            }

            @Override
            public void onFailed(Exception e) {
                if (!cancelled && listener != null) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    private void downloadFrames(final List<SFCRadarResp.RealEntity> entities) {
        // Tasks of an earlier batch are cancelled and dropped before the new batch starts.
        for (MJAsyncTask task : downloadTasks) {
            task.cancel(true);
        }
        downloadTasks.clear();
        // A one-element array lets the anonymous tasks increment a single count shared by the
        // whole batch.
        final int[] completed = {0};
        // One client serves every frame of the batch, with 2-second connect and read timeouts, no
        // retry, and ServerConfig.INTERCEPTOR applied to each request.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(2 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(2 * 1000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false).addInterceptor(ServerConfig.INTERCEPTOR).build();
        for (SFCRadarResp.RealEntity entity : entities) {
            MJAsyncTask downloadTask = new RadarFrameDownloadTask(entity.url, diskCache, client) {
                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    // Every finished task counts, whether it returned true or false, so a failed
                    // frame still moves the batch toward completion.
                    completed[0] += 1;
                    notifyIfAllDownloaded(completed);
                    // Example: with 5 frames the third completion reports 3 / 5 = 0.6. Because
                    // notifyIfAllDownloaded runs first, on the last frame onRadarLoaded comes
                    // before the final progress of 1.0.
                    float progress = (float) completed[0] / entities.size();
                    if (listener != null) {
                        listener.onProgress(progress);
                    }
                }
            }.execute(ThreadType.IO_THREAD);
            downloadTasks.add(downloadTask);
        }
    }

    private void notifyIfAllDownloaded(int[] completed) {
        // Fires only on the completion that makes the count equal the frame total.
        if(radarEntities != null && listener != null && completed[0] == radarEntities.size()) {
            listener.onRadarLoaded(radarEntities);
        }
    }
}
