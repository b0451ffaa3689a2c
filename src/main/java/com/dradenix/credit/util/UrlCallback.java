/*
 * Receives the redirect URL that the credit URL request returns once it arrives.
 */
package com.dradenix.credit.util;

public abstract class UrlCallback {

	public abstract void onUrlReady(String url);
}
