/*
 * Offers a static start(Context) whose body is empty, so calling it has no effect.
 */
package com.dradenix.appwidget.daemon.starter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public class WidgetDaemonStarter {
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static void start(Context context) {
    }
}
