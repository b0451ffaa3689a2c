package com.dradenix.mjad.tab;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import com.dradenix.mjad.base.AdClickDataControl;
import com.dradenix.mjad.tab.data.AdTab;

import java.util.List;

/**
 * A tab skin ad with its loaded tab icons (home, live, me); records its show and click.
 */
public class TabAdControl extends AdClickDataControl<AdTab> {
    public List<StateListDrawable> drawables;

    public TabAdControl(Context context) {
        super(context);
    }
}
