/*
 * Adds the push's picture id and native_param to the click intent's "bundle" extra, under
 * "picture_id" and "openjson", and tags the intent with the push name. No large icon is made.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;

public class PictureNativeRoute extends BasePushNotification {
    private PushData pushData;

    public PictureNativeRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", this.pushData.name);
        // If the base intent already has a "bundle" extra it is extended; otherwise a new bundle
        // is created and attached by putExtra below.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("picture_id", this.pushData.pid);
        bundle.putString("openjson", this.pushData.native_param);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {
        return null;
    }
}
