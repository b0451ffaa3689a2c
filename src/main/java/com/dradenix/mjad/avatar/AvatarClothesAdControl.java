/*
 * Clothes ad control built on AbsAdDataControl rather than AdClickDataControl, which the card and
 * props controls extend.
 */
package com.dradenix.mjad.avatar;

import android.content.Context;
import android.view.View;

import com.dradenix.mjad.avatar.data.AvatarClothes;
import com.dradenix.mjad.base.AbsAdDataControl;

public class AvatarClothesAdControl extends AbsAdDataControl<AvatarClothes> {

    public AvatarClothesAdControl(Context context) {
        super(context);
    }

    /**
     * Adds no behaviour: clicks go straight to the AbsAdDataControl handling.
     */
    @Override
    public void setClick(View view) {
        super.setClick(view);
    }
}
