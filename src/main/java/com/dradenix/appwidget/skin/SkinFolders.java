/*
 * Finds the folders on external storage where skins live, and creates each one if it is missing.
 * The app folder is hidden from the media scanner and holds one skin_<id> folder per skin. A
 * separate base folder holds skin<id> cache folders. Each skin method strips a "skin" substring
 * from the id before it builds the folder name, and the current skin id comes from WidgetSettings.
 */
package com.dradenix.appwidget.skin;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dradenix.appwidget.WidgetSettings;
import com.dradenix.tool.log.Logger;

import java.io.File;
import java.io.IOException;

public class SkinFolders {

    public static File getBaseDir(Context context) {
        File sdFolder = Environment.getExternalStorageDirectory();
        File dir = new File(sdFolder, "mojizte");
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }
    
    public static File getAppDir(Context context) {
        File sdFolder = Environment.getExternalStorageDirectory();
        File dir = new File(sdFolder, "com.dradenix.zteweather");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        // An empty .nomedia file tells the Android media scanner to skip this folder, so skin
        // images stay out of galleries; if creating it fails, the error is only printed.
        File file = new File(dir, ".nomedia");
        if (!file.exists()) {
        	try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }


        return dir;
    }
    
    public static File getCurrentSkinDir(Context context) {
        File base = getAppDir(context);
        String currentSkinId = new WidgetSettings().getCurrentSkinId();
        Logger.info("SKinFolder", "CurrentskinId------------"+currentSkinId);
        // replace removes every "skin" substring, so "skin12" gives folder skin_12, while a null
        // id gives skin_null and an empty id gives skin_.
        if (!TextUtils.isEmpty(currentSkinId) && currentSkinId.contains("skin")) {
        	currentSkinId = currentSkinId.replace("skin", "");
		}
        File dir = new File(base, "skin_" + currentSkinId);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }
    
    public static File getSkinDir(Context context, String skinId) {
    	Logger.info("SKinFolder", "SkinFolderskinId------------"+skinId);
        File base = getAppDir(context);
        if (!TextUtils.isEmpty(skinId) && skinId.contains("skin")) {
        	skinId = skinId.replace("skin", "");
		}
        File dir = new File(base, "skin_" + skinId);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static File getSkinCacheDir(Context context, String skinId) {
    	Logger.info("SKinFolder", "CachesskinId------------"+skinId);
        File base = getBaseDir(context);
        if (!TextUtils.isEmpty(skinId) && skinId.contains("skin")) {
        	skinId = skinId.replace("skin", "");
		}
        // Cache folders have no underscore, so "skin12" maps to skin12 here but to skin_12 in
        // getSkinDir.
        File dir = new File(base, "skin" + skinId);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }
}
