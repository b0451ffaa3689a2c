/*
 * Builds a ComponentName for ShortTimeCastActivity from a fully qualified class-name string, using
 * the Context given at construction to supply the package.
 */
package com.dradenix.base.component;

import android.content.ComponentName;
import android.content.Context;

public class ShortTimeCastActivityProvider {
    private Context context;
    public ShortTimeCastActivityProvider(Context context) {
        this.context = context;
    }

    public ComponentName getComponent(){
        return new ComponentName(context, "com.dradenix.mjweather.shorttimedetail.ShortTimeCastActivity");
    }
}
