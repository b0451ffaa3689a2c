/*
 * Static settings: a download-dir base path read once at class load, plus a writable guide-shown
 * flag.
 */
package com.dradenix.novice.data;

import com.dradenix.tool.StoragePaths;

/**
 * 配置管理类
 */

public class NoviceConfig {
    public static final String basePath = StoragePaths.getDownloadDir();
    /**
     * 是否显示过新手指南
     */
    public static boolean guideShown = false;
}
