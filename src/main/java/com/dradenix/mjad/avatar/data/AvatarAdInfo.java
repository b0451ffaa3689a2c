/*
 * Serializable record data that holds an avatar property together with an avatar clothes entry.
 */
package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.MojiRecordData;

import java.io.Serializable;

public class AvatarAdInfo extends MojiRecordData implements Serializable {
    public AvatarProperty avatarProperty;
    public AvatarClothes avatarClothes;
}
