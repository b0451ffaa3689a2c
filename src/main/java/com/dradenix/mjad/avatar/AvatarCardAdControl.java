/*
 * Avatar card ads get their click handling from AdClickDataControl; this class only fixes the data
 * type to AvatarCard.
 */
package com.dradenix.mjad.avatar;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarCard;
import com.dradenix.mjad.base.AdClickDataControl;

public class AvatarCardAdControl extends AdClickDataControl<AvatarCard> {
    public AvatarCardAdControl(Context context) {
        super(context);
    }

}
