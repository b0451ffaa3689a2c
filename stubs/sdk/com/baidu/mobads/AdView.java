// Stand-in for the Baidu ad SDK (com.baidu.mobads), an ad service that cannot be had here.
// Only the members the app calls.
package com.baidu.mobads;

import android.content.Context;

public class AdView {

    public static void setAppSid(Context context, String appSid) {
    }
}
