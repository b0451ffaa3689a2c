package com.dradenix.skinshop.entiy;

/**
 * What a skin push opens: one skin, a recommended collection, an author's skins or a web page.
 */
public enum SkinPushType {
    SKIN_SINGLE,
    SKIN_MULTI,
    SKIN_AUTHOR,
    SKIN_WAP
}
