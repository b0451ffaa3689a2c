// Stand-in for the Shumeng device fingerprint SDK (cn.shuzilm.core), which cannot be had here. Only the
// members the app calls; nothing is collected or sent.
package cn.shuzilm.core;

import android.content.Context;

public class Main {

    public static void init(Context context, String key) {
    }

    public static void setData(String key, String value) {
    }

    public static void go(Context context, String channel, String info) {
    }
}
