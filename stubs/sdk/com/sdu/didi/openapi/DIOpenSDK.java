// Stand-in for the Didi open SDK (com.sdu.didi.openapi.DIOpenSDK), which cannot be had here. Only the
// members the app calls: it registers nothing and opens no ride page.
package com.sdu.didi.openapi;

import android.content.Context;

import java.util.HashMap;

public class DIOpenSDK {

    public enum MapLocationType {
        GAODE
    }

    public static void registerApp(Context context, String appId, String secret) {
    }

    public static void setMapSdkType(MapLocationType type) {
    }

    public static void showDDPage(Context context, HashMap<String, String> params) {
    }
}
