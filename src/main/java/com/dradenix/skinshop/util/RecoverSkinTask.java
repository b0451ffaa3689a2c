/*
 * Runs in the background to restore and tidy skin data, and only when external storage write
 * permission is granted. The recorded offline skin is reinstalled first, if there is one. Next,
 * the current widget skin is reinstalled if its folder is missing or empty. Last, folders named
 * with "skin_" in the external cache's "skin" directory are moved into per-skin cache folders.
 * Every path returns true, including the one where an exception is swallowed.
 */
package com.dradenix.skinshop.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dradenix.appwidget.core.AppWidgetUpdater;
import com.dradenix.appwidget.skin.SkinFolders;
import com.dradenix.skinshop.preference.SkinShopPref;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.FileUtils;
import com.dradenix.tool.StoragePaths;
import com.dradenix.tool.permission.PermissionUtil;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.util.Arrays;

/**
 * 恢复离线换肤的任务
 * 根据SharedPreferences中SkinDirectory保存的皮肤名称恢复当前离线皮肤，
 * 并将旧的皮肤缓存迁移到新的缓存目录
 */
public class RecoverSkinTask extends MJAsyncTask<Void, Void, Boolean> {

    //写入外部存储卡权限
    public static final String[] WRITE_STORAGE_PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Used only for the permission check; every other call uses AppContext.getContext().
     */
    private Context context = null;

    public RecoverSkinTask(Context context) {
        super(ThreadPriority.NORMAL);
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // Without the permission, no files are touched and the task still returns true.
            if (PermissionUtil.checkPermissions(context, WRITE_STORAGE_PERMISSIONS)) {
                // MODE_MULTI_PROCESS asks Android to reload the file, so values written by another
                // process are visible.
                SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("garveNiaInfo", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                String skinInfo = "";
                if (sharedPreferences != null) {
                    // "ORG" is returned when no SkinDirectory is recorded.
                    skinInfo = sharedPreferences.getString("SkinDirectory", "ORG");
                }
                File roodDir = new File(StoragePaths.getRootDir());
                String[] offlineSkinFolders = roodDir.list();
                // Restores only when the root directory can be listed, the recorded value is not
                // "6.0.", the widget skin is still "ORG", and a folder with exactly that recorded
                // name exists under the root.
                if (offlineSkinFolders != null && !"6.0.".equals(skinInfo) && "ORG".equals(SkinShopPref.getInstance().getWidgetSkinName()) && Arrays.asList(offlineSkinFolders).contains(skinInfo)) {
                    // replace removes every occurrence of "skin"; for example, "skin12" becomes
                    // "12".
                    String skinContent = skinInfo.replace("skin", "");
                    // The package is installed before its info is registered and before it becomes
                    // the current skin, and only then are the widgets refreshed.
                    SkinUtils.installSkinPackage(AppContext.getContext(), skinContent);
                    SkinUtils.registerSkinInfos(AppContext.getContext(), skinContent);
                    SkinShopPref.getInstance().setCurrentSkin(skinContent);
                    skinInfo = sharedPreferences.getString("SkinDirectory", "6.0");
                    AppWidgetUpdater.getInstance().updateWidgets(AppContext.getContext());
                }
                // Read after the restore step, so any change from that step is included.
                String skinName = SkinShopPref.getInstance().getWidgetSkinName();
                Log.i("RecoverSkinTask", "currentSkin:" + skinName);
                //根据皮肤 name获取皮肤目录路径
                File newSkinDir = SkinFolders.getSkinDir(AppContext.getContext(), skinName);
                // The null check comes first so that exists() and list() are never called on null.
                // An empty or unlistable folder counts as missing.
                if (newSkinDir == null || !(newSkinDir.exists()) || newSkinDir.list() == null || newSkinDir.list().length == 0) {
                    SkinUtils.installSkinPackage(AppContext.getContext(), skinName);
                    SkinUtils.registerSkinInfos(AppContext.getContext(), skinName);
                    AppWidgetUpdater.getInstance().updateWidgets(AppContext.getContext());
                    //校正线上皮肤缓存
                    FileUtils.deleteDirContents(AppContext.getContext().getExternalFilesDir("skin").getAbsolutePath());
                }
                File externalCacheDir = AppContext.getContext().getExternalCacheDir();
                File offlineCacheFolder = new File(externalCacheDir, "skin");
                if (offlineCacheFolder == null) {
                    return true;
                }
                // list() returns null when the folder does not exist or is not a directory, and
                // that case ends the task with true.
                String[] cacheSkinFileName = offlineCacheFolder.list();
                if (cacheSkinFileName == null || cacheSkinFileName.length == 0) {
                    return true;
                }
                for (String oldSkinName : cacheSkinFileName) {
                    // Any name containing "skin_" qualifies, and replace strips every occurrence;
                    // for example, "skin_123" maps to cache folder "123".
                    if (oldSkinName.contains("skin_")) {
                        String skinNameWithoutPrefix = oldSkinName.replace("skin_", "");
                        File newCacheFolder = SkinFolders.getSkinCacheDir(AppContext.getContext(), skinNameWithoutPrefix);
                        //判空
                        if (newCacheFolder != null && newCacheFolder.exists() && newCacheFolder.list() != null && newCacheFolder.list().length != 0) {
                            SkinShopUtils.deleteDirectory(offlineCacheFolder.getAbsolutePath() + "/" + oldSkinName);
                        } else {//拷贝成功则删除old缓存,若不成功则将new缓存删除
                            // A failed copy leaves the old folder in place and removes the partial
                            // new folder, so the new folder is empty and the copy is tried again
                            // on a later run.
                            if (SkinShopUtils.copyDirectory(new File(offlineCacheFolder, oldSkinName), newCacheFolder)) {
                                SkinShopUtils.deleteDirectory(offlineCacheFolder.getAbsolutePath() + "/" + oldSkinName);
                            } else if (newCacheFolder != null) {
                                SkinShopUtils.deleteDirectory(newCacheFolder.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            //防止用户的文件读取异常
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
    }
}
