package com.dradenix.mjad.enumdata;

/**
 * The third party that serves a position whose stat is AD_THIRD_SDK_PRIORITY (ThirdAdControl.partener):
 * Tencent GDT, Baidu, Intowow ("iclick", CrystalAd) or an API partner whose click opens a page.
 */
public enum ThirdAdPartener {
    PARTENER_NONE(0), PARTENER_GDT(1), PARTENER_BAIDU(2), PARTENER_ICLICK(3), PARTENER_SXYJ(4);

    public final int id;

    ThirdAdPartener(int id) {
        this.id = id;
    }

    /** The partner with the server's number, PARTENER_NONE for one the app doesn't know. */
    public static ThirdAdPartener getThirdPartener(int id) {
        for (ThirdAdPartener partener : values()) {
            if (partener.id == id) {
                return partener;
            }
        }
        return PARTENER_NONE;
    }
}
