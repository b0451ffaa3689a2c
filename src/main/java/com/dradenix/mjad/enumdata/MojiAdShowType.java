package com.dradenix.mjad.enumdata;

/**
 * How an ad shows (AdCommonInterface.AdShowType on the app's side); id is the value the ad databases store.
 */
public enum MojiAdShowType {
    SPLASH_IMAGE(0), SPLASH_VIDEO(1), BG_IMAGE(2), BG_ANIMATION(3), AVATAR_CLOTHING(4), AVATAR_PROPERTY(5),
    AVATAR_ANIMATION(6), AVATAR_SENTENCE(7), UTIL_ONLY_IMAGE(8), UTIL_IMAGE_WORDS(9), UTIL_ONLY_WORDS(10),
    UTIL_ONLY_ICON(11), UTIL_ICON_WORDS(12), UTIL_MP3(13);

    public final int id;

    MojiAdShowType(int id) {
        this.id = id;
    }

    /** The type stored under id, or null for an id no type has. */
    public static MojiAdShowType getTypeById(int id) {
        for (MojiAdShowType type : values()) {
            if (type.id == id) {
                return type;
            }
        }
        return null;
    }
}
