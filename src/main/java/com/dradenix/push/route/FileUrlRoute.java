/*
 * Adds the push's file value to the click intent's "bundle" extra under the key
 * "notifyication_file_url", as spelled, and tags the intent with the push name. No large icon is
 * made.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;

public class FileUrlRoute extends BasePushNotification {
    private PushData pushData;

    public FileUrlRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", this.pushData.name);
        // An existing bundle is extended rather than replaced; a new one is made only if none is
        // present, then attached by putExtra.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("notifyication_file_url", this.pushData.file);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {
        return null;
    }
}
