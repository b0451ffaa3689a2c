/*
 * Callbacks a download uses to report progress, completion and failure.
 */
package com.dradenix.appupdate.handler;

public interface DownloadListener {

	void onDownloadProgress(int progress);
	
	void onBytesProgress(long finished, long total);
	
	void onDownloadComplete();
	
	void onDownloadFailed();
}
