/*
 * Reports the result of a splash image download.
 */
package com.dradenix.mjad.splash.download;

import com.dradenix.mjad.splash.AdSplash;

public interface AdSplashDownloadListener {

	public void onDownloadSuccess(AdSplash splash);

	public void onDownloadFailed(AdSplash splash);
}
