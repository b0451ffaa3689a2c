/*
 * Routes a push to a city. The intent from buildClickIntent is tagged with the push name, and the
 * push's city id is added to the "bundle" extra under "Notification_City_Id". No large icon is
 * made.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;

public class CityIdRoute extends BasePushNotification {
    private PushData pushData;

    public CityIdRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", pushData.name);
        // An existing "bundle" extra is reused, so keys already set in it are kept. putExtra below
        // attaches the bundle, which is needed at least when a new one is created.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("Notification_City_Id", pushData.cityid);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {

        return null;
    }
}
