// Stand-in for the Intowow ad SDK (com.intowow.sdk), an ad service that cannot be had here: it serves no
// ad. Only the members the app calls.
package com.intowow.sdk;

import android.content.Context;

public class I2WAPI {

    public static void init(Context context) {
    }

    public static void onActivityResume(Context context) {
    }

    public static void onActivityPause(Context context) {
    }

    public static void setAdUrlLoadingListener(Context context, AdUrlLoadingListener listener) {
    }
}
