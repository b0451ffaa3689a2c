/*
 * Builds a ComponentName for the MainActivity class, given as a string, with its package taken
 * from the constructor's Context.
 */
package com.dradenix.base.component;

import android.content.ComponentName;
import android.content.Context;

public class MainActivityProvider {
    private Context context;
    public MainActivityProvider(Context context) {
        this.context = context;
    }

    public ComponentName getComponent(){
        return new ComponentName(context, "com.dradenix.mjweather.MainActivity");
    }
}
