/*
 * Lists the voice language choices, each holding a description string resource ID.
 * getVoiceLanguageByName turns a stored constant name back into a constant and falls back to
 * DEFAULT_VOICE.
 */
package com.dradenix.tool.preferences.units;

import com.dradenix.tool.R;

public enum VOICE_LANGUAGE {

    DEFAULT_VOICE("", R.string.follow_show),

    CN("CN", R.string.voice_language_desc_cn),
    HK("HK", R.string.voice_language_desc_hk),
    TW("TW", R.string.voice_language_desc_tw);

    private int mDescId;

    private VOICE_LANGUAGE(String value, int descId) {
        mDescId = descId;
    }

    public int getDescId() {
        return mDescId;
    }

    /**
     * Compares constant identifiers case-sensitively; null gives false.
     */
    public static boolean containsName(String name) {
        boolean isContains = false;
        for (VOICE_LANGUAGE voiceLanguage : VOICE_LANGUAGE.values()) {
            if (voiceLanguage.name().equals(name)) {
                isContains = true;
                break;
            }
        }
        return isContains;
    }

    /**
     * An unknown, null or differently cased name returns DEFAULT_VOICE instead of throwing, as
     * Enum.valueOf would.
     */
    public static VOICE_LANGUAGE getVoiceLanguageByName(String name) {
        VOICE_LANGUAGE voiceLanguage = VOICE_LANGUAGE.DEFAULT_VOICE;
        for (VOICE_LANGUAGE voice : VOICE_LANGUAGE.values()) {
            if (voice.name().equals(name)) {
                voiceLanguage = voice;
                break;
            }
        }

        return voiceLanguage;
    }
}
