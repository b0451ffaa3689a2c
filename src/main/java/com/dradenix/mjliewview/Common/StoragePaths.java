/*
 * Holds the app's storage locations as constants, each taken from the shared tool library's path
 * helpers when this class is initialized.
 */
package com.dradenix.mjliewview.Common;

/**
 * 提供各种保存路径常量
 */
public final class StoragePaths {
	/**
	 * This is the image cache directory; ShareUtils builds cached-image paths by appending an MD5
	 * name to it.
	 */
	public final static String baseDir = com.dradenix.tool.StoragePaths.getImgCacheDir();

	/**
	 * Picasso缓存的路径
	 */

	public static final String picassoCacheDir = com.dradenix.tool.StoragePaths.getCacheDir() + com.dradenix.tool.StoragePaths.SEPARATOR + "picassoCache";
	/**
	 * 安卓的jpg图片放的目录
	 **/
	public static final String androidJpgPath = com.dradenix.tool.StoragePaths.getPathInRoot("android.jpg");

	/**
	 * UGC图片
	 */
	public static final String imageDir = com.dradenix.tool.StoragePaths.getUgcDraftBoxDir();

	/**
	 * 下载目录
	 **/
	public static final String downloadDir = com.dradenix.tool.StoragePaths.getDownloadDir();

}
