package com.dradenix.http.assist.voice;

import java.io.Serializable;

/**
 * Local state of a voice pack or avatar voice: its status, download progress (percent) and
 * whether its trial mp3 is cached.
 */
public class VoiceStat implements Serializable {
    private VoiceStatus status;
    private int downloadProgress;
    private boolean trailMP3Cached;

    public VoiceStatus getStatus() {
        return status;
    }

    public void setStatus(VoiceStatus status) {
        this.status = status;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public boolean isTrailMP3Cached() {
        return trailMP3Cached;
    }

    public void setTrailMP3Cached(boolean trailMP3Cached) {
        this.trailMP3Cached = trailMP3Cached;
    }
}
