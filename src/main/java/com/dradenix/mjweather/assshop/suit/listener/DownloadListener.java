/*
 * Callbacks for download progress, a failed avatar change and the download result.
 */
package com.dradenix.mjweather.assshop.suit.listener;

public interface DownloadListener {
    public void onProgress(float progress);

    public void onChangeFailed();

    void onDownloadFinished(boolean success, String path, int avatarId);
}
