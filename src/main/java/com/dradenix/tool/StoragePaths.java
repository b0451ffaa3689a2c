/*
 * Builds path strings for the app's folders and files by joining the external storage root, a
 * configurable root folder name and a fixed subfolder. Folder getters end with a separator and
 * file getters do not. getDcimDir returns a path relative to the storage root, and getAppFilesDir
 * uses internal app storage instead. None of these methods creates anything on disk.
 */
package com.dradenix.tool;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 获取sdcard目录方法
 */
public class StoragePaths {

    public static final String SEPARATOR = File.separator;
    // 需要在AppContext启动的时候，由各自的app是否进行设置
    private static String sRootDirName = "moji";
    private static String sDCIMDirName = "Moji";

    /**
     * Both names have built-in defaults, so this call is needed only to change them. Setting
     * either name to null or empty makes its getter throw.
     */
    public static final void initFilePathConfig(String rootName, String dcimName) {
        sRootDirName = rootName;
        sDCIMDirName = dcimName;
    }

    /**
     * 获取SDCARD 存储地址
     */
    public static String getExternalStorageRoot() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 获取根目录名
     */
    public static String getRootDirName() {
        if (TextUtils.isEmpty(sRootDirName)) {
            throw new NullPointerException("sRootDirName can not be null,please use initFilePathConfig on Application started");
        }
        return sRootDirName;
    }

    /**
     * DCIMDir 目录名称
     */
    public static String getDcimDirName() {
        if (TextUtils.isEmpty(sDCIMDirName)) {
            throw new NullPointerException("sDCIMDirName can not be null,please use initFilePathConfig on Application started");
        }
        return sDCIMDirName;
    }

    /**
     * DCIM图片 目录
     */
    public static String getDcimDir() {
        // With the DCIM name "Photos", this returns "/DCIM/Photos" with no storage root in front,
        // so the caller must add one.
        return SEPARATOR + "DCIM" + SEPARATOR + getDcimDirName();
    }

    public static String getRootDir() {
        // With the storage root "/storage/emulated/0" and the root name "app", this gives
        // "/storage/emulated/0/app". Each folder getter below appends its own name and a trailing
        // separator, so getCacheDir gives "/storage/emulated/0/app/cache/".
        return getExternalStorageRoot() + SEPARATOR + getRootDirName();
    }

    public static String getDownloadDir() {
        return getRootDir() + SEPARATOR + "mojiDownload" + SEPARATOR;
    }

    public static String getSplashDir() {
        return getRootDir() + SEPARATOR + "splash" + SEPARATOR;
    }

    public static String getVideoDir() {
        return getRootDir() + SEPARATOR + "video" + SEPARATOR;
    }

    public static String getDynamicAdDir() {
        return getRootDir() + SEPARATOR + "dynamicAd" + SEPARATOR;
    }

    public static String getCrashDir() {
        return getRootDir() + SEPARATOR + "crash" + SEPARATOR;
    }

    public static String getAppFilesDir() {
        // Unlike the other getters, this path is in the app's private files folder, not under
        // external storage.
        return AppContext.getContext().getFilesDir() + SEPARATOR;
    }

    public static String getUgcImgCacheDir() {
        return getRootDir() + SEPARATOR + "ugcImgCache" + SEPARATOR;
    }

    public static String getWeatherBgDir() {
        return getRootDir() + SEPARATOR + "weatherbg" + SEPARATOR;
    }

    public static String getImgCacheDir() {
        return getRootDir() + SEPARATOR + "imgCache" + SEPARATOR;
    }

    public static String getImgNotDeleteCacheDir() {
        return getRootDir() + SEPARATOR + "imgNotDeleteCache" + SEPARATOR;
    }

    public static String getImgLifeCacheDir() {
        return getRootDir() + SEPARATOR + "imgLifeCache" + SEPARATOR;
    }

    public static String getUgcDraftBoxDir() {
        return getRootDir() + SEPARATOR + "ugcDraftBox" + SEPARATOR;
    }

    public static String getFeedShareDir() {
        return getRootDir() + SEPARATOR + "feed_share" + SEPARATOR;
    }

    public static String getCacheDir() {
        return getRootDir() + SEPARATOR + "cache" + SEPARATOR;
    }

    public static String getTempDir() {
        return getRootDir() + SEPARATOR + "temp" + SEPARATOR;
    }

    public static String getStaticBgDir() {
        return getRootDir() + SEPARATOR + "staticbg" + SEPARATOR;
    }

    public static String getAvatarDir() {
        return getRootDir() + SEPARATOR + "avatar" + SEPARATOR;
    }

    public static String getShareDir() {
        return getRootDir() + SEPARATOR + "share" + SEPARATOR;
    }

    public static String getResourceDir() {
        return getRootDir() + SEPARATOR + "resource" + SEPARATOR;
    }

    /**
     * 获取 rootDir下面的指定文件夹
     */
    public static String getPathInRoot(String path) {
        // No trailing separator is added, so the result can name a file as well as a folder;
        // "temp_image.jpg" gives ".../app/temp_image.jpg".
        return getRootDir() + SEPARATOR + path;
    }

    public static String getAfdstrmImagePath() {
        return getPathInRoot("afdstrm.jpg");
    }

    public static String getWeatherOriginalImagePath() {
        return getPathInRoot("weather_original.jpg");
    }

    /** The picture that a comment uploads, compressed (index topic comments). */
    public static String getTempImagePath() {
        return getPathInRoot("temp_image.jpg");
    }
}
