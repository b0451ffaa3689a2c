/*
 * Routes a push to a topic. The click intent gets the push name, and its "bundle" extra gets the
 * topic id, a fixed "OwnerMessageTypes" of "11" and native_param as "openjson". No large icon is
 * made.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;

public class TopicRoute extends BasePushNotification {

    private PushData pushData;

    public TopicRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", this.pushData.name);
        // A bundle already on the intent is reused, so its keys are kept; otherwise a new one is
        // created and attached by putExtra.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("topic_id", this.pushData.topicid);
        bundle.putString("OwnerMessageTypes", "11");
        bundle.putString("openjson", this.pushData.native_param);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {
        return null;
    }
}
