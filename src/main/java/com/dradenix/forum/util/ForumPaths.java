/*
 * Holds storage directory paths resolved once, at class initialization, from Environment and
 * StoragePaths. cacheDir, orgDir and counter are non-final statics that any code can reassign.
 */
package com.dradenix.forum.util;

import android.os.Environment;

import com.dradenix.tool.StoragePaths;

public final class ForumPaths {
    public static final String externalStorage = Environment.getExternalStorageDirectory().toString();

    public static final String rootDir = StoragePaths.getRootDir() + StoragePaths.SEPARATOR;

    public static String cacheDir = StoragePaths.getWeatherBgDir();

    /**
     * This is a subfolder named org inside the directory cacheDir held at class load.
     */
    public static String orgDir = StoragePaths.getWeatherBgDir() + "org" + StoragePaths.SEPARATOR;

    public static final String imageDir = StoragePaths.getImgCacheDir();

    public static final String voiceDir = StoragePaths.getImgNotDeleteCacheDir();

    public static final String tempDir = StoragePaths.getImgLifeCacheDir();

    public static final String logDir = StoragePaths.getUgcImgCacheDir();

    public static final String exportDir = StoragePaths.getUgcDraftBoxDir();


    public static int counter = 0;

    public static final String forumImagePath = StoragePaths.getPathInRoot("forum.jpg");

    public static final String dataDir = StoragePaths.getDcimDir();
}
