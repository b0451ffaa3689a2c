// Stand-in for the Miaozhen ad-monitoring SDK (com.miaozhen.mzmonitor.MZMonitor; the app called it
// by its obfuscated name com.b.a.a), which cannot be had here. Only the members the app calls;
// no tracking request is sent.
package com.miaozhen.mzmonitor;

import android.content.Context;

public class MZMonitor {

    public static void adTrack(Context context, String url) {
    }

    public static void retryCachedRequests(Context context) {
    }
}
