/*
 * Reports events to Umeng analytics. The event id is the tag name in lower case with a 5_ prefix,
 * and the optional label comes from the event's params.
 */
package com.dradenix.statistics;

import android.text.TextUtils;

import com.dradenix.tool.AppContext;
import com.dradenix.tool.log.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

class UmengHelper implements EventHandler {
    public UmengHelper() {
    }

    @Override
    public void onEvent(EventEntity event) {
        String param = null;
        // Events without params send no label.
        if (event.mEventParams != null) {
            param = event.mEventParams.getUmengParam();
        }
        Logger.debug("EventUmengHelper", event.mEventTag.name().toLowerCase(Locale.CHINA) + ":" + param);

        sendUmengEvent(event.mEventTag, param);

    }

    public void sendUmengEvent(EVENT_TAG id, String type) {
        // A null or empty type uses the overload without a label; for example, the tag
        // NEW_AD_STAT_PARAMS is sent as the id 5_new_ad_stat_params.
        if (TextUtils.isEmpty(type)) {
            MobclickAgent.onEvent(AppContext.getContext(), "5_" + id.name().toLowerCase(Locale.CHINA));
        } else {
            MobclickAgent.onEvent(AppContext.getContext(), "5_" + id.name().toLowerCase(Locale.CHINA), type);
        }
    }
}
