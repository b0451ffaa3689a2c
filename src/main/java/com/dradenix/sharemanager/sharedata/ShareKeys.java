/*
 * Keeps the WeChat, Sina and QQ app keys in static fields set by init(), and returns them through
 * getters that throw NullPointerException when the key is null or empty, so init() must run before
 * any share handler asks for a key. It also exposes two storage paths built from StoragePaths and
 * fixed WeChat login values.
 */
package com.dradenix.sharemanager.sharedata;

import android.text.TextUtils;

import com.dradenix.tool.StoragePaths;

/**
 * 统一保管分享的key
 */
public class ShareKeys {

    private static String weixinKey;
    private static String weixinSecret;
    private static String sinaKey;
    private static String qqKey;

    /**
     * Both paths are computed once when the class loads, from the StoragePaths values at that
     * moment; later changes there are not reflected.
     */
    public static final String cacheDir = StoragePaths.getRootDir() + StoragePaths.SEPARATOR;
    public static final String tempDir = "/" + StoragePaths.getRootDirName() + "/temp/";

    public static String wechatLoginState = "wechat_weather_login_test";
    public static String wxScope = "snsapi_userinfo";

    /**
     * Overwrites all four keys on every call; passing null or empty for one makes its getter
     * throw.
     */
    public static final void init(String keyWeixin, String keyWeixinSecret, String keySina, String keyQQ) {
        weixinKey = keyWeixin;
        weixinSecret = keyWeixinSecret;
        sinaKey = keySina;
        qqKey = keyQQ;
    }

    public static final String getWeixinKey() {
        if (TextUtils.isEmpty(weixinKey)) {
            // Thrown for an empty string as well as null, because TextUtils.isEmpty covers both.
            throw new NullPointerException("keyWeixin can not be null please use initShareKey on Application onCreate");
        }
        return weixinKey;
    }

    public static final String getWeixinSecret() {
        if (TextUtils.isEmpty(weixinSecret)) {
            throw new NullPointerException("keyWeixinSecret can not be null please use initShareKey on Application onCreate");
        }
        return weixinSecret;
    }

    public static final String getSinaKey() {
        if (TextUtils.isEmpty(sinaKey)) {
            throw new NullPointerException("keySina can not be null please use initShareKey on Application onCreate");
        }
        return sinaKey;
    }

    public static final String getQqKey() {
        if (TextUtils.isEmpty(qqKey)) {
            throw new NullPointerException("keyQQ can not be null please use initShareKey on Application onCreate");
        }
        return qqKey;
    }

}
