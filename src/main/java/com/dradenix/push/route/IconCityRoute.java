/*
 * Builds a click intent whose extras carry the push name, city id and file value, and a large icon
 * chosen from the push's numeric icon code through AlertIconResolver. The icon is loaded
 * synchronously with Picasso: the alert variant on Lollipop and later, and the gray variant before
 * that. Load failures are printed and logged, and leave the icon null.
 */
package com.dradenix.push.route;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dradenix.base.AlertIconResolver;
import com.dradenix.push.BasePushNotification;
import com.dradenix.push.PushData;
import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.squareup.picasso.Picasso;

public class IconCityRoute extends BasePushNotification {
    PushData pushData;
    public IconCityRoute(PushData pushData) {
        super(pushData);
        this.pushData = pushData;
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = buildClickIntent(context);
        intent.putExtra("push_type", pushData.name);
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle == null) {
            bundle = new Bundle();
        }
        // push_type is written both as a top-level extra above and inside the bundle, so readers
        // of either place find it.
        bundle.putString("push_type", pushData.name);
        bundle.putString("notifyication_city_id", pushData.cityid);
        bundle.putString("notifyication_file_url", pushData.file);
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected Bitmap loadLargeIcon() {
        Bitmap imagebitmap = null;
        // With no PushData or an empty icon string, nothing is loaded and null is returned.
        if (pushData != null && !TextUtils.isEmpty(pushData.icon)) {
            // A non-numeric icon string throws NumberFormatException here, outside both try
            // blocks, so it reaches the caller.
            int icontype = Integer.parseInt(pushData.icon);
            AlertIconResolver resolver = new AlertIconResolver(icontype);
            // API 21 and above take getAlertIconRes; older versions take getGrayIconRes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {

                    imagebitmap = Picasso.with(AppContext.getContext()).load(resolver.getAlertIconRes()).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception message may be null, for example for exceptions created
                    // without one.
                    Logger.log("aotuman", e.getMessage());
                }
            } else {
                try {
                    imagebitmap = Picasso.with(AppContext.getContext()).load(resolver.getGrayIconRes()).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("aotuman", e.getMessage());
                }
            }
        }

        return imagebitmap;
    }
}
