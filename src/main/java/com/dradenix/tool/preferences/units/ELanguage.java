/*
 * Lists the selectable app languages, each pairing a Locale with string resource IDs for its
 * settings name and its description. DEFAULT holds a null Locale, so any caller of getLocale must
 * handle null before passing the value on.
 */
package com.dradenix.tool.preferences.units;

import com.dradenix.tool.R;

import java.util.Locale;

/**
 * Description: 系统语言枚举
 */
public enum ELanguage {

    DEFAULT(null, R.string.follow_os, R.string.empty),

    CN(Locale.CHINA, R.string.language_cn, R.string.language_desc_cn),
    /**
     * Built from language and country codes because java.util.Locale has no predefined constant
     * for this pair, unlike CHINA and TAIWAN.
     */
    HK(new Locale("zh", "HK"), R.string.language_hk, R.string.language_desc_hk),
    TW(Locale.TAIWAN, R.string.language_tw, R.string.language_desc_tw);

    /**
     * 语言
     */
    private Locale mLocale;

    /**
     * 系统设置名称字符串资源ID
     */
    private int mNameId;

    /**
     * 语言说明字符串资源ID
     */
    private int mDescId;

    private ELanguage(Locale locale, int nameStringId, int descStringId) {
        mLocale = locale;
        mNameId = nameStringId;
        mDescId = descStringId;
    }

    public Locale getLocale() {
        return mLocale;
    }

    public int getDescId() {
        return mDescId;
    }

    public int getNameId() {
        return mNameId;
    }
}
