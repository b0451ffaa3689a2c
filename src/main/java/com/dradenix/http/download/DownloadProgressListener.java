/*
 * Callback for download progress that receives the bytes read so far, the total length and whether
 * the stream has ended.
 */
package com.dradenix.http.download;

public interface DownloadProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
