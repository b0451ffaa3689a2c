/*
 * Loads a native library when the class initializes and declares one native method.
 */
package com.dradenix.mjweather.library;

import android.content.Context;

public class Digest
{
	static
	{
		System.loadLibrary("encrypt");
	}

	public static native String nativeEncodeParams(Context context, String params);
}
