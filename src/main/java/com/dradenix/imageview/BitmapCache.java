/*
 * Declares per-instance state for caching bitmaps: a string-keyed map and a reference queue for
 * bitmap references.
 */
package com.dradenix.imageview;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public class BitmapCache {

	private final static String TAG = BitmapCache.class.getSimpleName();

	private final HashMap<String, Object> cache = new HashMap<String, Object>();

	private final ReferenceQueue<Bitmap> referenceQueue = new ReferenceQueue<Bitmap>();

}
