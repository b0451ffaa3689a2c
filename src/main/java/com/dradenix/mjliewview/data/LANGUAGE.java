/*
 * Lists the selectable app languages, each with a Locale and string resource ids for its name and
 * description; name lookups fall back to DEFAULT.
 */
package com.dradenix.mjliewview.data;

import com.dradenix.mjliewview.R;

import java.util.Locale;

public enum LANGUAGE {

    /**
     * DEFAULT has a null locale, so getLocale callers must handle null for it.
     */
    DEFAULT(null, R.string.follow_os, R.string.clear),
    CN(Locale.CHINA, R.string.language_cn, R.string.language_desc_cn),
    HK(new Locale("zh", "HK"), R.string.language_hk, R.string.language_desc_hk),
    TW(Locale.TAIWAN, R.string.language_tw, R.string.language_desc_tw);
    private Locale mLocale;
    private int mNameId;
    private int mDescId;

    LANGUAGE(Locale locale, int name, int desc) {
        mLocale = locale;
        mNameId = name;
        mDescId = desc;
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

    /**
     * Exact, case-sensitive match against constant names; a null name finds nothing and returns
     * false.
     */
    public static boolean containsName(String name) {
        boolean found = false;
        LANGUAGE[] languages = values();
        for (LANGUAGE language : languages) {
            if (language.name().equals(name)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Uses the same match as containsName but returns DEFAULT when nothing matches, e.g. "TW"
     * gives TW while "tw" or null gives DEFAULT.
     */
    public static LANGUAGE getLanguageByName(String name) {
        LANGUAGE[] languages = values();
        int j = languages.length;
        int i = 0;
        while (i < j) {
            LANGUAGE language = languages[i];
            if (language.name().equals(name)) {
                return language;
            }
            i += 1;
        }
        return DEFAULT;
    }
}
