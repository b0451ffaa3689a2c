/*
 * Pairs an AvatarInfo with an int position; both public fields are set by the constructor and stay
 * mutable.
 */
package com.dradenix.mjweather.assshop.model;

import com.dradenix.http.xm.data.AvatarInfo;

/**
 * Description: 一个 AvatarInfo 及其位置
 *
 */
public class AvatarSlot {
    public AvatarInfo avatarInfo;
    public int position;

    public AvatarSlot(AvatarInfo avatarInfo, int position){
        this.avatarInfo = avatarInfo;
        this.position = position;
    }
}
