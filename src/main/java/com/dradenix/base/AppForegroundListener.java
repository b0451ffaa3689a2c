/*
 * Callback contract for an app switching between foreground and background.
 */
package com.dradenix.base;

public interface AppForegroundListener {
	void onForeToBackground();
	void onBackToForeground();
}
