/*
 * Avatar props ads get their click handling from AdClickDataControl; this class only fixes the
 * data type to AvatarProperty.
 */
package com.dradenix.mjad.avatar;

import android.content.Context;

import com.dradenix.mjad.avatar.data.AvatarProperty;
import com.dradenix.mjad.base.AdClickDataControl;

public class AvatarPropsAdControl extends AdClickDataControl<AvatarProperty> {

    public AvatarPropsAdControl(Context context) {
        super(context);
    }

}
