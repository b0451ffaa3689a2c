/*
 * Has the same fields as FileLog, but logError has an empty body, so calls to it write nothing.
 */
package com.dradenix.tool.log;

import com.dradenix.tool.StoragePaths;

public class ReleaseLog {
	public static final Boolean logEnabled = true;
	private static char defaultLevel = 'e';

	public static final String logDir = StoragePaths.getCrashDir();

	public static void logError(final String name, Object obj) {

	}

}
