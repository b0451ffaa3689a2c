/*
 * Routes a push to a feed item. The base click intent gets the push name, and its "bundle" extra
 * is filled with the feed id and recommend title from the push, together with fixed type markers
 * and a true "feed_from" flag. No large icon is made.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;

public class FeedRoute extends BasePushNotification {

    private PushData pushData;

    public FeedRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", pushData.name);
        // The bundle is reused if present; otherwise a new one is created and attached by putExtra
        // below.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The values "1" and "-3" are fixed strings; only feed_id and feed_recommenttitle come
        // from the push.
        bundle.putString("OwnerMessageTypes", "1");
        bundle.putString("feed_id", pushData.feedid);
        bundle.putString("feed_type", "-3");
        bundle.putBoolean("feed_from", true);
        bundle.putString("feed_recommenttitle", pushData.recommendtitle);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {
        return null;
    }
}
