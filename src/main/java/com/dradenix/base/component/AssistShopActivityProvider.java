/*
 * Returns a ComponentName that targets AssistShopActivity by its class-name string, using the
 * stored Context to supply the package.
 */
package com.dradenix.base.component;

import android.content.ComponentName;
import android.content.Context;

public class AssistShopActivityProvider {
    private Context context;
    public AssistShopActivityProvider(Context context) {
        this.context = context;
    }

    public ComponentName getComponent(){
        return new ComponentName(context, "com.dradenix.mjweather.assshop.activity.AssistShopActivity");
    }
}
