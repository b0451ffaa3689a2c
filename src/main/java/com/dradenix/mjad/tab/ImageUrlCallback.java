/*
 * Receives an image URL, which may be null, once loading ends.
 */
package com.dradenix.mjad.tab;

public interface ImageUrlCallback {
	public void onImageUrlLoaded(String url);
}
