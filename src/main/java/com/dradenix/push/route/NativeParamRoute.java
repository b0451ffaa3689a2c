/*
 * Tags the click intent from buildClickIntent with the push name and stores the push's
 * native_param in its "bundle" extra under "openjson". No large icon is supplied.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;

public class NativeParamRoute extends BasePushNotification {
    private PushData pushData;

    public NativeParamRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", this.pushData.name);
        // The bundle is reused if the base intent already has one; otherwise a new one is made.
        // Either way, putExtra below attaches it.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("openjson", this.pushData.native_param);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {
        return null;
    }
}
