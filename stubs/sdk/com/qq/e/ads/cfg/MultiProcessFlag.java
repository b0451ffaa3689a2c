// Stand-in for the Tencent GDT ad SDK (com.qq.e), an ad service that cannot be had here: it serves no ad.
// Only the members the app calls.
package com.qq.e.ads.cfg;

public class MultiProcessFlag {

    public static void setMultiProcess(boolean multiProcess) {
    }
}
