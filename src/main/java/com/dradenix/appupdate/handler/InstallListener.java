package com.dradenix.appupdate.handler;

/**
 * Listener to install application
 */
public interface InstallListener {
	
	void onFileReady(String fname);
	
	void onFailed();
}
