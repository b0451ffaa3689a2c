/*
 * Connects the radar progress bar with the play button. Frame requests go through RadarImageModel;
 * the loaded frames and load progress are passed to MapProgressView. The view's status callbacks
 * set the button's image and the playing flag. pause and resume only set the view's status, so
 * playing changes only when the view reports onPlay or onPause.
 */
package com.dradenix.mjweather.shorttimedetail.radar;

import android.os.Handler;
import android.widget.ImageView;

import com.amap.api.maps2d.model.LatLng;
import com.dradenix.http.rdimg.SFCRadarResp;
import com.dradenix.mjweather.R;
import com.dradenix.mjweather.shorttimedetail.model.RadarImageModel;
import com.dradenix.mjweather.shorttimedetail.model.ShortTimeRadarListener;
import com.dradenix.mjweather.shorttimedetail.view.MapProgressView;

import java.util.ArrayList;
import java.util.List;

public class RadarPlayController implements MapProgressView.OnStatusChangeListener {
    private ShortTimeRadarListener frameCallback;

    private MapProgressView progressView;
    private ImageView playButton;
    /**
     * Starts as an empty list and is replaced by each loaded result.
     */
    private List<SFCRadarResp.RealEntity> radarData = new ArrayList<>();
    private RadarImageModel radarLoader;
    private boolean playing = false;

    public RadarPlayController(Handler handler, MapProgressView progressView, ImageView playButton, RadarImageModel radarLoader) {
        this.progressView = progressView;
        this.playButton = playButton;
        this.progressView.setHandler(handler);
        this.progressView.setOnStatusChangeListener(this);
        this.radarLoader = radarLoader;
        // Load errors are ignored; progress is forwarded only while a progress view is set.
        this.frameCallback = new ShortTimeRadarListener() {
            @Override
            public void onRadarLoaded(List<SFCRadarResp.RealEntity> result) {
                RadarPlayController.this.onRadarLoaded(result);
            }

            @Override
            public void onError(String e) {

            }

            @Override
            public void onProgress(float progress) {
                if (RadarPlayController.this.progressView != null) {
                    RadarPlayController.this.progressView.setLoadingProgress(progress);
                }
            }
        };
    }

    private void onRadarLoaded(List<SFCRadarResp.RealEntity> result) {
        this.radarData = result;
        pushRadarData();
    }

    /**
     * Null or empty data is not pushed, so the view keeps its previous frames; it can be called
     * again to re-send the current data.
     */
    public void pushRadarData() {
        if (radarData != null && radarData.size() > 0) {
            progressView.setRadarData(radarData);
        }
    }

    public void loadFrames(LatLng latLng, float zoom) {
        radarLoader.requestRadar(latLng, zoom, frameCallback);
    }

    public void pause() {
        progressView.setStatus(MapProgressView.STATUS.PAUSE);
    }

    public void resume() {
        // Resuming uses the RESUME_FROM_SEEK status rather than a plain play status.
        progressView.setStatus(MapProgressView.STATUS.RESUME_FROM_SEEK);
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onReady() {
        // The button is enabled when the progress view reports it is ready.
        playButton.setEnabled(true);
    }

    @Override
    public void onPlay() {
        playing = true;
        playButton.setImageResource(R.drawable.short_time_map_pause);
    }

    @Override
    public void onPause() {
        playing = false;
        playButton.setImageResource(R.drawable.short_time_map_play);
    }
}
