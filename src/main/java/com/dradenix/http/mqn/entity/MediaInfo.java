/*
 * Describes one local media item; isVideo derives a video flag from mimeType and caches it.
 */
package com.dradenix.http.mqn.entity;

public final class MediaInfo {

    public String thumbPath;
    public String localPath;
    public String mimeType;
    public long duration = 0;
    public long size;
    public boolean selected = false;
    public long addTime = 0;
    public long modifyTime = 0;
    public String title;
    public int width = 0;
    public int height = 0;
    public float scale;
    public boolean uploaded = false;
    public double latitude;
    public double longitude;
    public String description = "";
    /**
     * -1 means not yet computed; isVideo replaces it with 1 or 0.
     */
    private int cachedVideoState = -1;
    public int orientation;

    @Override
    public String toString() {
        return description;
    }

    // 1 for video mime types, 0 otherwise; computed once and cached
    public int isVideo() {
        if (cachedVideoState == -1) {
            // Example: "video/mp4" gives 1, while "image/jpeg" or null gives 0; later changes to
            // mimeType are not picked up once cached.
            cachedVideoState = (mimeType != null) && mimeType.startsWith("video/") ? 1 : 0;
        }
        return cachedVideoState;
    }

}
