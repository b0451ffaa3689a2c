package com.dradenix.http.skinstore.data;

import android.net.Uri;

import com.dradenix.requestcore.AppInfo2;

/**
 * Query strings of the device params that skin store urls carry (user, version, channel, model).
 */
public class SkinStoreUrlParams {

    private static String commonParams() {
        return "UserID=" + AppInfo2.getUid() + "&Version=" + AppInfo2.getVersion()
                + "&PartnerKey=" + AppInfo2.getChannel() + "&Model=" + Uri.encode(AppInfo2.getDeviceModel())
                + "&Device=phone&Platform=1";
    }

    public static String getSkinKindParams() {
        return commonParams();
    }

    public static String getApplyValidParams() {
        return commonParams();
    }

    public static String getPaySkinListParams() {
        return commonParams();
    }
}
