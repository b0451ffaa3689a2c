/*
 * Exposes the download directory, read once when the class initializes.
 */
package com.dradenix.mjappstore.data;

import com.dradenix.tool.StoragePaths;

public class AppConfig {

	public static final String configValue = StoragePaths.getDownloadDir();
}
