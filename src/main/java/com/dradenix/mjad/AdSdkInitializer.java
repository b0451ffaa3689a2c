/*
 * Initializes the I2WAPI ad SDK with a context and logs how long the init took, and it forwards
 * activity foreground and background changes to the SDK. A null context skips init, but the
 * elapsed time is still logged.
 */
package com.dradenix.mjad;

import android.content.Context;

import com.intowow.sdk.I2WAPI;
import com.dradenix.tool.log.Logger;

/**
 * 功能：广告SDK的初始化
 *
 */
public class AdSdkInitializer {
    /**
     * SDK业务初始化
     */
    public void init(Context context) {
        final long time1 = System.currentTimeMillis();

        Logger.debug("initThineOnThread","dev --initThineOnThread3");
        if(context != null){
            Logger.debug("initThineOnThread","dev --initThineOnThread4");
            I2WAPI.init(context);
        }

        Logger.debug("AdSdk", "init: " + (System.currentTimeMillis() - time1) + "ms");
    }


    /**
     * A foreground change calls the SDK's resume, and any other change calls pause. The context is
     * not null-checked here.
     */
    public void onActivityStateChanged(boolean foreground,Context context) {
        if (foreground) {
            I2WAPI.onActivityResume(context);
        } else {
            I2WAPI.onActivityPause(context);
        }
    }

}
