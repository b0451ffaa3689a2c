/*
 * Returns the base click intent with the push name stored as "push_type". loadLargeIcon gives
 * null, so no large bitmap comes from this route.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;

public class SilentRoute extends BasePushNotification {

    /**
     * createIntent reads name through this field, so a null PushData would fail with a
     * NullPointerException there.
     */
    private PushData pushData;

    public SilentRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", this.pushData.name);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {
        return null;
    }
}
