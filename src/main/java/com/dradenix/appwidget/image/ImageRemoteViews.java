/*
 * Base RemoteViews for the image widgets, switching the view between a rendered face picture and a
 * text message. Subclasses give the face file name, which FaceDrawer writes and showFace loads.
 * showMessage and showFace flip the same three layers, so either the message or the face is
 * visible, never both.
 */
package com.dradenix.appwidget.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.dradenix.appwidget.R;
import com.dradenix.appwidget.core.MJAppWidgetProvider;
import com.dradenix.appwidget.core.MJRemoteViews;
import com.dradenix.tool.log.Logger;

import java.io.File;

public abstract class ImageRemoteViews extends MJRemoteViews {

    public ImageRemoteViews( Context context, int layoutId,  Class<? extends MJAppWidgetProvider> widgetProvider) {
        super(context, layoutId, widgetProvider);
    }

    public abstract String facePictureName();

    /**
     * 显示精细化的天气信息~~
     */
    public void showFace( Context context) {
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Before Android 7.0 the launcher is handed a plain path into the files directory,
            // which relies on saveFaceBitmap making the file world-readable.
            uri = Uri.parse(context.getFilesDir() + "/" + facePictureName());
        } else {
            Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
            launcherIntent.addCategory(Intent.CATEGORY_HOME);
            // From 7.0 on, the default home activity's package is looked up so it can be granted
            // read access to a FileProvider URI; if no home activity resolves, the method returns
            // without touching any views.
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(launcherIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (resolveInfo == null) {
                Logger.error(getClass().getSimpleName(), "can not get launcher packageName and OS version Android 7.0, Widget update failed");
                return;
            }
            String currentLauncherPackagename = resolveInfo.activityInfo.packageName;
            File mFilesDir = context.getFilesDir();
            File file = new File(mFilesDir, facePictureName());
            // The authority is the package name plus .authority.fileprovider and must match the
            // provider declared for the app.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".authority.fileprovider", file);
            // 给桌面授予权限
            context.grantUriPermission(currentLauncherPackagename, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        setViewVisibility(R.id.messageLayer, View.GONE);
        setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
        setViewVisibility(R.id.faceLayer, View.VISIBLE);
        setImageViewResource(R.id.faceLayer, 0);
        setImageViewUri(R.id.faceLayer, uri);
    }

    /**
     * 显示提示信息
     *
     * @param text 要显示的消息~~
     */
    public void showMessage(String text) {
        // The background stays visible in both states; only the message and face layers trade
        // places.
        setViewVisibility(R.id.messageLayer, View.VISIBLE);
        setViewVisibility(R.id.backgroundLayer, View.VISIBLE);
        setViewVisibility(R.id.faceLayer, View.GONE);
        setTextViewText(R.id.messageLayer, text);
    }

}
