package com.dradenix.mjad.background.callback;

/**
 * A background zip was downloaded and unzipped into path.
 */
public interface ZipDownloadCallback {
    void onDownloaded(String path);
}
