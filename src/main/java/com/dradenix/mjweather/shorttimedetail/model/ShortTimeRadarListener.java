/*
 * Callback for radar loading: progress as a 0–1 fraction, the finished frame list, or an error
 * message that may be empty.
 */
package com.dradenix.mjweather.shorttimedetail.model;

import com.dradenix.http.rdimg.SFCRadarResp;

import java.util.List;

public interface ShortTimeRadarListener {

    void onRadarLoaded(List<SFCRadarResp.RealEntity> realEntities);

    void onError(String message);

    void onProgress(float progress);
}
