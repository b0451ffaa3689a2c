// Stand-in for the Tencent Bugly crash-reporting SDK (com.tencent.bugly.crashreport.CrashReport),
// which cannot be had here. Only the members the app calls; nothing is reported.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void postCatchedException(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void setUserSceneTag(Context context, int tagId) {
    }
}
